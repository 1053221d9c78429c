/*
 * Keeps a draggable icon window floating over the host Activity, added through WindowManager as a
 * sub-panel, with a WebView and two hint icons inside its inflated layout; getInstance hands out
 * one shared instance. Touches either drag the window by rewriting layoutParams.x/y, count as a
 * tap that asks PFloatWindow for the icon list, or end a drag, which runs screenOut to animate the
 * window to the nearer screen edge. The edge animations, show/hide methods and touch handler share
 * layoutParams, animStartX/animStartY, LOCATION and the view's enabled flag, which is cleared
 * while an animation runs. PFloatWindow calls back through IVFloatWindow to open the list dialog
 * and toggle the hint icon.
 */
package com.norbenix.sdk.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.norbenix.sdk.activity.FloatIconListDialog;
import com.norbenix.sdk.bean.FlaotIconListBean;
import com.norbenix.sdk.interfaces.IVFloatWindow;
import com.norbenix.sdk.presenter.PFloatWindow;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.ImageUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.SharedPreferencesUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 悬浮窗view
 * <p/>
 */
public class FloatWindow implements View.OnTouchListener, IVFloatWindow {
    /**
     * 悬浮窗view
     */
    public View inflate;
    /**
     * 显示悬浮窗icon
     */
    public ImageView ivShow;
    /**
     * 悬浮窗布局参数
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Taken from the Activity passed to the constructor; every addView, removeView and
     * updateViewLayout below goes through it.
     */
    public final WindowManager windowManager;
    /**
     * Presenter created with this view as its callback target; initView also binds it into the
     * WebView's JavaScript as AndroidObject.
     */
    public final PFloatWindow pFloatWindow;
    /**
     * 悬浮窗icon宽度
     */
    public float floatViewWidth = 50;
    /**
     * 悬浮窗icon高度
     */
    public float floatViewHeight = 50;
    /**
     * 屏幕宽度
     */
    public int screenWidth;
    /**
     * 屏幕高度
     */
    public int screenHeight;
    /**
     * 顶部状态栏高度(单位：像素)
     */
    public int headHeight = 0;
    /**
     * 存储创建的悬浮窗的list
     */
    public List<View> listInflate = new ArrayList<>();
    /**
     * 沿x 轴移动和贴边动画的过度变量
     */
    public float animStartX = 0;
    /**
     * 沿y 轴移动和贴边动画的过度变量
     */
    public float animStartY = 0;
    /**
     * 移动动画时间
     */
    public long animTime = 1000;
    /**
     * 记录点击和移动的变量（点击时间）
     */
    public long clickTime = 20;
    /**
     * 记录点击和移动的变量（触屏时间）
     */
    public long currentTime = 0;
    /**
     * 记录点击和移动的变量（按下时的X 坐标）
     */
    public float startX;
    /**
     * 记录点击和移动的变量（按下时的Y 坐标）
     */
    public float startY;
    /**
     * Host Activity fixed at construction; used for resources, dp conversion, preferences and as
     * the dialog's context.
     */
    public Activity activity;
    /**
     * 第一次初始化后调用贴边动画
     */
    public int FIRST_INIT = 2;
    /**
     * 移动后调用
     */
    public int FIRST_INIT_AFTER = 1;
    /**
     * icon显示位置 1,左  2,右
     */
    public int LOCATION = 1;
    /**
     * 悬浮icon初始marginTop
     */
    public int INIT_MARGIN_TOP = 8;
    public int SET_DATA = 3;
    /**
     * Default full-size icon image, reapplied whenever a drag starts so the icon changes back from
     * a docked half-edge image.
     */
    public Drawable s668wanLoadingFloat;
    /**
     * 提示icon
     */
    public ImageView ivIconRight;
    /**
     * 提示icon
     */
    public ImageView ivIconLift;
    /**
     * 当前悬浮窗的实例对象
     */
    public static FloatWindow floatWindow;

    /**
     * Double-checked lazy creation: only the first call's Activity is used, and later calls return
     * the same window even when passed another Activity.
     */
    public static FloatWindow getInstance(Activity lastActivity) {
        if (floatWindow == null) {
            synchronized (FloatWindow.class) {
                if (floatWindow == null) {
                    floatWindow = new FloatWindow(lastActivity);
                }
            }
        }
        return floatWindow;
    }

    /**
     * 是否显示提示图标
     */
    public boolean isShowTisIcon = false;

    /**
     * 构造函数
     *
     * @param activity
     */
    public FloatWindow(Activity activity) {
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.pFloatWindow = new PFloatWindow(this);
        pFloatWindow.setActivity(activity);
        // Order matters: screen size must be read before initView, because initView ends with
        // screenOut, which compares and clamps against screenWidth and screenHeight.
        getScrenAndHeadSize();
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Builds the view tree, attaches it to the window and starts the first docking animation;
        // the view goes into listInflate right after addView so hintFloatView and showFloatView
        // treat it as attached.
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflate = inflater.inflate(CommUtils.getLyoutId(activity, "s668wan_flaot_view"), null);
        s668wanLoadingFloat = CommUtils.getDrawable(activity, "s668wan_loading_float");
        ivShow = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_show"));
        ivShow.setImageDrawable(s668wanLoadingFloat);
        Drawable drawable = CommUtils.getDrawable(activity, "s668wan_tishi");
        ivIconRight = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_icon_right"));
        ivIconLift = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_icon_lift"));
        ivIconLift.setImageDrawable(drawable);
        ivIconRight.setImageDrawable(drawable);
        WebView webView = (WebView) inflate.findViewById(CommUtils.getVId(activity, "web_float_view"));
        WebSettings webSettings = webView.getSettings();
        // With JavaScript on and pFloatWindow bound as AndroidObject, pages loaded here can call
        // the presenter's exposed methods.
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(pFloatWindow, "AndroidObject");
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // The notice page is requested with the common public parameters appended as a query
        // string.
        String postData = PramsUtils.getPostData(PramsUtils.getPubicPrams());
        webView.loadUrl(UrlUtils.SHOW_EMPTY_NOTICE + "?" + postData);
        inflate.setFocusable(true);
        inflate.setFocusableInTouchMode(true);
        layoutParams = new WindowManager.LayoutParams();
        /**
         * TYPE_APPLICATION_SUB_PANEL：依附于当前 Activity 窗口的子面板
         */
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        Log.e("layoutype", "layoutParams.type=" + layoutParams.type);
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch modal, so key input stays with the Activity and touches
        // outside the small window pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //LEFT | TOP 重要属性（越往左越小，越往上越小）
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // With START|TOP gravity x and y are pixel offsets from the top-left; the window starts at
        // x 0, y 8 dp and 50 x 50 dp, e.g. 100 x 100 px at density 2.0.
        layoutParams.x = 0;
        layoutParams.y = dp2px(activity, INIT_MARGIN_TOP);
        Log.e("layoutype", "layoutParams.y=" + layoutParams.y);
        layoutParams.width = dp2px(activity, floatViewWidth);
        layoutParams.height = dp2px(activity, floatViewHeight);
        windowManager.addView(inflate, layoutParams);
        listInflate.add(inflate);
        inflate.setOnTouchListener(this);
        // The hint request goes out before the first docking; with animStartX still 0,
        // screenOut(FIRST_INIT) takes its left branch and reads CommUtils.FLOAT_VIEW_LOCATION.
        getData();
        screenOut(FIRST_INIT);
    }

    /**
     * dp 转 px
     *
     * @param context
     * @param dpVal
     * @return
     */
    private int dp2px(Context context, float dpVal) {
        // Rounds to nearest by adding 0.5 before truncation: at density 2.0, 50 dp gives 100.5 and
        // so 100 px, and 25 dp gives 50 px.
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    /**
     * px 转 dp
     *
     * @param context
     * @param pxVal
     * @return
     */
    public int px2dp(Context context, float pxVal) {
        // Inverse of dp2px with the same rounding: 101 px at density 2.0 gives 50.5 + 0.5, so 51
        // dp.
        return (int) (pxVal / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     *  恢复不透明显示
     */
    private void screenIn() {
        // Only edits the shared layoutParams; nothing here calls updateViewLayout, so the change
        // shows when a caller next adds or updates the window.
        layoutParams.alpha = 1f;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    /**
     * 移动后贴边动画（state==FIRST_INIT 时按配置的位置第一次显示）
     *
     * @param state
     */
    private void screenOut(int state) {
        // animStartX holds the last raw touch X or the docked X; at or past half the width (540 on
        // a 1080 px screen, integer division) the window docks right, starting from that X.
        if (animStartX >= screenWidth / 2) {
            startAnimationRight((int) animStartX, (int) animStartY - inflate.getHeight() / 2);
        } else {
            // FIRST_INIT only matters on the left branch: location "0" hides the view, "1" to "3"
            // dock left at top, middle and bottom, "4" to "6" dock right likewise, and any other
            // value leaves the window where initView put it.
            if (state == FIRST_INIT) {
                if (TextUtils.equals("0", CommUtils.FLOAT_VIEW_LOCATION)) {
                    inflate.setVisibility(View.GONE);
                } else if (TextUtils.equals("1", CommUtils.FLOAT_VIEW_LOCATION)) {
                    startAnimationLift(0, dp2px(activity, 10));
                } else if (TextUtils.equals("2", CommUtils.FLOAT_VIEW_LOCATION)) {
                    startAnimationLift(0, screenHeight / 2);
                } else if (TextUtils.equals("3", CommUtils.FLOAT_VIEW_LOCATION)) {
                    startAnimationLift(0, screenHeight - 10);
                } else if (TextUtils.equals("4", CommUtils.FLOAT_VIEW_LOCATION)) {
                    startAnimationRight(screenWidth, dp2px(activity, 10));
                } else if (TextUtils.equals("5", CommUtils.FLOAT_VIEW_LOCATION)) {
                    startAnimationRight(screenWidth, screenHeight / 2);
                } else if (TextUtils.equals("6", CommUtils.FLOAT_VIEW_LOCATION)) {
                    startAnimationRight(screenWidth, screenHeight - 10);

                }
            } else {
                // After a drag the start point puts the view one width left of the release point
                // and centres it vertically on it.
                startAnimationLift((int) animStartX - inflate.getWidth(), (int) animStartY - inflate.getHeight() / 2);
            }

        }
    }

    /**
     * 求移动要的时间比例
     */
    public double getTimeW(int x1, int x2) {
        // Factor is twice the horizontal distance over the screen width: 540 px on a 1080 px
        // screen gives 1.0, i.e. 1000 ms with animTime; 50 px gives about 0.093, i.e. 92 ms.
        int distance = Math.abs(x1 - x2);
        Log.e("stringY", "distance=" + distance);
        Log.e("stringY", "screenWidth=" + screenWidth);
        double w = ((distance * 2.0) / screenWidth);
        Log.e("stringY", "w=" + w);
        return w;
    }

    /**
     * 点击事件
     */
    private void setOnClick() {
        // A tap only asks the presenter for the icon list; the dialog itself is opened by
        // openFloatIconListDia, an IVFloatWindow callback.
        pFloatWindow.getIconListData();
    }


    /***
     *   点击icon后展示列表
     * @param dataBeanX
     */
    @Override
    public void openFloatIconListDia(FlaotIconListBean.DataBeanX dataBeanX) {
        // Null data does nothing, so the icon stays attached; otherwise the hint is cleared and 1
        // is stored under "fb" plus the user id before the icon is removed.
        if (dataBeanX != null) {
            hintTishiIcon();
            String user_id = BeanUtils.getInstance().getUserInforBean().getUser_id();
            SharedPreferencesUtils.setInt(activity, "fb" + user_id, 1);
            // The icon is removed while the dialog is up and added back when the dialog is
            // dismissed. This listener replaces the menu's own, so it also releases the menu.
            hintFloatView();
            // On dismiss the static webViewDialog is cleared and the icon is re-added via
            // showFloatView, which re-docks it if it has moved.
            FloatIconListDialog.getIntence(activity, dataBeanX).showDia().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    FloatIconListDialog.webViewDialog = null;
                    showFloatView();
                }
            });
        }
    }


    /**
     * 移动到左边
     *
     * @param x 起始x 位置
     * @param y 起始y 位置
     */
    private void startAnimationLift(int x, int y) {
        // Disabled for the whole animation: hintFloatView skips removal while disabled, and
        // onAnimationEnd re-enables it.
        inflate.setEnabled(false);
        /****************************异常仲裁*********************/
        if (y < inflate.getHeight()) {
            y = dp2px(activity, INIT_MARGIN_TOP);//不准超出顶部
        }
        // Clamp example with a 100 px view and screenHeight 1820: y 50 becomes 8 dp (16 px at
        // density 2.0), y 1800 becomes 1720.
        if (y > screenHeight - inflate.getHeight()) {
            y = screenHeight - inflate.getHeight();//不准超出底部
        }
        CustomPoint startPoint = new CustomPoint(x, y);                     //开始移动的x位置和y 位置
        CustomPoint endPoint = new CustomPoint(-inflate.getWidth() / 2, y); //结束位置(贴左边，只露出一半宽度)
        double w = getTimeW(x, -inflate.getWidth() / 2);//获取时间因子(求移动要的时间比例)
        // The end point is given twice, so the view reaches the edge by half of the interpolated
        // progress and holds there for the rest.
        ValueAnimator objectAnimator = ValueAnimator.ofObject(new CustomPointEvaluator(), startPoint, endPoint, endPoint);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CustomPoint point = (CustomPoint) animation.getAnimatedValue(); // 获取当前点坐标
                // Each frame copies the evaluated point into the shared layoutParams and pushes
                // it, so the params track the window's current position.
                layoutParams.x = point.getX();
                layoutParams.y = point.getY();
                windowManager.updateViewLayout(inflate, layoutParams); //刷新显示
            }
        });

        // w comes from the full start-to-edge distance, so with the repeated end point the travel
        // itself takes about half this time.
        objectAnimator.setDuration((long) (w * animTime)); //设置动画持续时间
        objectAnimator.setInterpolator(new LinearInterpolator());
        final int finalY = y;
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Docked state: half opacity, half width (25 dp) and the left-edge image;
                // animStartX/Y record this spot for showFloatView's stillDocked check and the next
                // screenOut.
                layoutParams.alpha = 0.5f;
                Drawable drawable = CommUtils.getDrawable(activity, "s668wan_loading_float_left");
                ivShow.setImageDrawable(drawable);
                ImageUtils.getIntence().setImage(ivShow, UrlUtils.GET_FLOAT_ICON_URL +"float_left.png","float_left");
                layoutParams.width = dp2px(activity, floatViewWidth / 2);
                windowManager.updateViewLayout(inflate, layoutParams); //刷新显示
                animStartX = -inflate.getWidth() / 2;
                animStartY = finalY;
                LOCATION = 1;//当前在左边
                inflate.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // Docked left, the hint appears on the right-hand icon.
                if (isShowTisIcon) {
                    ivIconLift.setVisibility(View.GONE);
                    ivIconRight.setVisibility(View.VISIBLE);
                }
            }
        });
        objectAnimator.start();
    }

    /**
     * 移动到右边
     *
     * @param x 起始x 位置
     * @param y 起始y 位置
     */
    private void startAnimationRight(int x, int y) {
        // Mirrors startAnimationLift for the right edge, ending with half the view past
        // screenWidth.
        inflate.setEnabled(false);
        /****************************异常仲裁*********************/
        if (y < inflate.getHeight()) {
            y = dp2px(activity, INIT_MARGIN_TOP);//不准超出顶部
        }
        if (y > screenHeight - inflate.getHeight()) {
            y = screenHeight - inflate.getHeight();//不准超出底部
        }
        //开始移动的x位置和y 位置
        CustomPoint startPoint = new CustomPoint(x, y);
        //结束位置(贴右边，只露出一半宽度)
        CustomPoint endPoint = new CustomPoint(screenWidth - inflate.getWidth() / 2, y);
        //获取时间因子(求移动要的时间比例)
        double w = getTimeW(x, screenWidth - inflate.getWidth() / 2);
        ValueAnimator objectAnimator = ValueAnimator.ofObject(new CustomPointEvaluator(), startPoint, endPoint, endPoint);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            //监听动画被告知下一帧的时候（相当于监听数值渐变）
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CustomPoint point = (CustomPoint) animation.getAnimatedValue(); // 获取当前点坐标
                layoutParams.x = point.getX();
                layoutParams.y = point.getY();
                windowManager.updateViewLayout(inflate, layoutParams); //刷新显示
            }
        });
        objectAnimator.setDuration((long) (w * animTime));
        // Unlike the linear left move, the bounce interpolator makes the window bounce against the
        // right edge as it arrives.
        objectAnimator.setInterpolator(new BounceInterpolator());
        final int finalY = y;
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Same docked state as on the left, with LOCATION 2 and the right-edge image.
                layoutParams.alpha = 0.5f;
                Drawable drawable = CommUtils.getDrawable(activity, "s668wan_loading_float_right");
                ivShow.setImageDrawable(drawable);
                ImageUtils.getIntence().setImage(ivShow, UrlUtils.GET_FLOAT_ICON_URL +"float_right.png","float_right");
                layoutParams.width = dp2px(activity, floatViewWidth / 2);
                windowManager.updateViewLayout(inflate, layoutParams);
                animStartX = screenWidth - inflate.getWidth() / 2;
                animStartY = finalY;
                LOCATION = 2;//当前在右边
                inflate.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // Docked right, the hint appears on the left-hand icon.
                if (isShowTisIcon) {
                    ivIconLift.setVisibility(View.VISIBLE);
                    ivIconRight.setVisibility(View.GONE);
                }
            }
        });
        objectAnimator.start();
    }


    /**
     * 隐藏窗口
     */
    public void hintFloatView() {
        // listInflate holds at most this one view and acts as the attached flag; removal is
        // skipped while it is empty or while an edge animation has the view disabled.
        if (listInflate.size() >= 1 && inflate.isEnabled()) {
            if (windowManager != null && inflate != null) {
                windowManager.removeView(inflate);
                listInflate.clear();
            }
        }
    }

    /**
     * 显示窗口
     */
    public void showFloatView() {
        // Adds only when listInflate is empty, so repeated calls never add the same view twice.
        if (listInflate.size() <= 0) {
            windowManager.addView(inflate, layoutParams);
            listInflate.add(inflate);
            screenIn();
            // The view re-snaps from the stored position unless it is still docked where the last
            // snap stored it.
            boolean stillDocked = (animStartX == layoutParams.x && animStartY == layoutParams.y);
            if (!stillDocked) {
                screenOut(FIRST_INIT_AFTER);
            }

        }
    }


    /**
     * 自定义运行轨迹类
     */
    public class CustomPoint {
        /**
         * Mutable pixel coordinates of the window's top-left corner, produced by
         * CustomPointEvaluator and copied into layoutParams.
         */
        public int x;
        public int y;

        public CustomPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * 自定义轨迹计算器：按动画进度在起点和终点之间线性插值
     */
    public class CustomPointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // Example: fraction 0.5 from (0, 300) to (-50, 300) gives (-25, 300); the int cast
            // truncates toward zero, and a new point is returned each frame.
            CustomPoint startPoint = (CustomPoint) startValue;
            CustomPoint endPoint = (CustomPoint) endValue;
            int x = (int) (startPoint.getX() + (endPoint.getX() - startPoint.getX()) * fraction);
            int y = (int) (startPoint.getY() + (endPoint.getY() - startPoint.getY()) * fraction);
            return new CustomPoint(x, y);
        }
    }

    /**
     * 获取屏幕密度宽，高，以及状态栏高度
     */
    @SuppressLint("NewApi")
    public void getScrenAndHeadSize() {
        // Real metrics include system bars; 1920 real pixels give screenHeight 1920 - 2 * 50 =
        // 1820, with floatViewWidth used as a raw number.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm); //必须设置获取屏幕信息
        screenWidth = dm.widthPixels;
        screenHeight = (int) (dm.heightPixels - 2 * floatViewWidth);    //有些程序是全屏的（没有顶部栏），所以定点的时候用真实的屏幕高来算
        Log.e("string", "screenWidth=" + screenWidth);
        Log.e("string", "screenHeight=" + screenHeight);
        // headHeight stays 0 when the platform has no status_bar_height dimen.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            headHeight = activity.getResources().getDimensionPixelSize(resourceId);//获取状态高度
            Log.e("string", "headHeight=" + headHeight);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // getRawX/Y are screen-based and place the window; getX/Y are relative to the view and
        // measure the grab offset.
        boolean isClick = false;
        float x = motionEvent.getRawX();//快照
        float y = motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("string", "animStartX01: " + x);
                // currentThreadTimeMillis counts this thread's running time rather than elapsed
                // wall time.
                currentTime = SystemClock.currentThreadTimeMillis();
                startX = motionEvent.getX();
                startY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = motionEvent.getX();
                float moveY = motionEvent.getY();
                Log.e("string", "startX: " + startX);
                Log.e("string", "moveX: " + moveX);
                // Dragging starts when either axis has moved more than 3 px, as the tap test on
                // ACTION_UP fails then.
                if (Math.abs(moveX - startX) > 3 || Math.abs(moveY - startY) > 3) {
                    // Restores full width, opacity and default image, then keeps the grab point
                    // under the finger: rawX 400 minus startX 30 gives x 370.
                    layoutParams.width = dp2px(activity, floatViewWidth);
                    ivShow.setImageDrawable(s668wanLoadingFloat);
                    ImageUtils.getIntence().setImage(ivShow, UrlUtils.GET_FLOAT_ICON_URL + "float_show.png","float_show");
                    windowManager.updateViewLayout(inflate, layoutParams);

                    screenIn();
                    layoutParams.x = (int) (x - startX);
                    layoutParams.y = (int) (y - startY);
                    windowManager.updateViewLayout(view, layoutParams);
                    // Drag moves return false; every other event returns true.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e("string", "animStartX: " + x);
                Log.e("string", "animStartY: " + y);
                // The release point becomes the reference for screenOut's side choice and start
                // point.
                animStartX = x;
                animStartY = y;//快照
                float upX = motionEvent.getX();
                float upY = motionEvent.getY();
                // Same 3 px test as ACTION_MOVE, on view-relative coordinates.
                if (Math.abs(upX - startX) > 3 || Math.abs(upY - startY) > 3) {
                    isClick = false;
                } else {
                    isClick = true;
                }
                long currentTimeLong = SystemClock.currentThreadTimeMillis();
                // A tap needs both the 3 px test and less than clickTime (20 ms) between down and
                // up; anything else re-docks.
                if (currentTimeLong - currentTime < clickTime && isClick) {
                    setOnClick();//点击
                } else {
                    screenOut(FIRST_INIT_AFTER);//贴边
                }
                break;
        }
        return true;
    }

    /**
     * 数据
     */
    private void getData() {
        // Asks the presenter for the hint message during initView.
        pFloatWindow.getTishiMessage();
    }

    /**
     * 获取当前界面的Activity
     *
     * @return
     */
    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * 显示提示图标
     */
    @Override
    public void showTishiIcon() {
        // The hint goes on the side away from the docked edge: LOCATION 1 shows the right icon,
        // any other value the left; the flag also lets later edge animations swap it.
        isShowTisIcon = true;
        if (LOCATION == 1) {
            ivIconLift.setVisibility(View.GONE);
            ivIconRight.setVisibility(View.VISIBLE);
        } else {
            ivIconLift.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.GONE);

        }
    }

    /**
     * 隐藏提示图标
     */
    @Override
    public void hintTishiIcon() {
        // Clearing the flag stops edge animations from toggling the icons.
        isShowTisIcon = false;
        ivIconLift.setVisibility(View.GONE);
        ivIconRight.setVisibility(View.GONE);
    }

}

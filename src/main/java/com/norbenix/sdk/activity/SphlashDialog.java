/*
 * Shows a non-cancelable splash dialog with a notice text and the game's licensing details taken
 * from an InitBean.DataBean. The background, the notice resource and the line layout of the
 * details are chosen by comparing screen height with width. getIntence caches one instance in a
 * static field, and the dismiss listener clears it. showDia displays the dialog and posts a
 * delayed message to the handler, whose handling closes the dialog after five seconds.
 */
package com.norbenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenix.sdk.bean.InitBean;
import com.norbenix.sdk.utils.CommUtils;

public class SphlashDialog {
    public Activity activity;
    public Dialog dialog;
    public View inflate;
    public LinearLayout baseLayout;
    /**
     * Holds the cached SphlashDialog despite its name; it is set by getIntence and cleared on
     * dismiss.
     */
    public static SphlashDialog webViewDialog = null;
    public InitBean.DataBean data;

    public SphlashDialog(Activity activity, InitBean.DataBean data) {
        this.activity = activity;
        this.data = data;
        initDialog();
    }

    /**
     * Unlike the real-name dialog there is no destroyed-activity check, so while an instance
     * exists the arguments are ignored and the original activity and data are kept.
     */
    public static SphlashDialog getIntence(Activity activity, InitBean.DataBean data) {
        if (webViewDialog == null) {
            synchronized (SphlashDialog.class) {
                if (webViewDialog == null) {
                    webViewDialog = new SphlashDialog(activity, data);
                }
            }
        }
        return webViewDialog;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Drops any other pending messages so that only one close is processed.
            handler.removeCallbacksAndMessages(null);
            closDia();
        }
    };

    private void initDialog() {
        dialog = new Dialog(activity, CommUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (webViewDialog != null) {
                    webViewDialog = null;
                }
            }
        });
        setView();
    }

    private void setData() {

    }

    @SuppressLint("NewApi")
    private void setView() {
        inflate = LayoutInflater.from(activity).inflate(CommUtils.getLyoutId(activity, "s668wan_web_view_sphlash_layout"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_web_base_layout"));
        TextView tvSplashContent = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_splash_content"));
        TextView tvSplashCbnrContent = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_splash_cbnr_content"));

        String piwen = String.valueOf(data.getPiwen());
        String zhuzuo = String.valueOf(data.getZhuzuo());
        String runzhu = String.valueOf(data.getRunzhu());
        String banhao = String.valueOf(data.getBanhao());
        String chubandanwei = String.valueOf(data.getChubandanwei());
        String gameName = String.valueOf(data.getGameName());

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Taller than wide is treated as portrait, for example 1080 by 2340; equal sides fall to
        // the landscape branch.
        if (height>width){
            Drawable spDrawable = CommUtils.getDrawable(activity, "s668wan_sp_bg");
            baseLayout.setBackground(spDrawable);
            tvSplashContent.setText("" + CommUtils.getStringId(activity,"w668_jkyxgg_nr_sp"));
            // In portrait each detail gets its own line below 80dp of top padding. In landscape
            // two pairs share a line and the padding is 40dp, so the text fits the shorter height.
            tvSplashCbnrContent.setPadding(0,CommUtils.dp2px(activity,80),0,0);
            tvSplashCbnrContent.setText("审批文号:"+piwen+"\n游戏著作权人:"+zhuzuo+"\n软著登记号:"+runzhu+"\n游戏出版号:"+banhao+"\n出版单位:"+chubandanwei+"\n游戏名称:"+gameName);
        }else {
            Drawable spDrawable = CommUtils.getDrawable(activity, "s668wan_hp_bg");
            baseLayout.setBackground(spDrawable);
            tvSplashContent.setText("" + CommUtils.getStringId(activity,"w668_jkyxgg_nr_hp"));
            tvSplashCbnrContent.setPadding(0,CommUtils.dp2px(activity,40),0,0);
            tvSplashCbnrContent.setText("审批文号:"+piwen+"  游戏著作权人:"+zhuzuo+"\n软著登记号:"+runzhu+"  游戏出版号:"+banhao+"\n出版单位:"+chubandanwei+"\n游戏名称:"+gameName);
        }
        dialog.setContentView(inflate);
        setData();
    }

    /**
     * Dismissing triggers the listener that clears the cached instance, so the next getIntence
     * builds a new splash.
     */
    public void closDia() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public Dialog showDia() {
        if (dialog != null) {
            dialog.show();
        }
        // Close the splash automatically after five seconds
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 5000);
        return dialog;
    }
}

/*
 * Builds one shared popup with four function tiles (notice, gift, customer service, account) from
 * a server-supplied list, where tile i is bound to list entry i. Given non-null data, the
 * constructor copies the list, creates a PFloatIconListDialog presenter, and builds the dialog.
 * Building the dialog inflates and sizes the views, fills icons, titles and hint badges, then
 * attaches click listeners. Callers reach the popup through getIntence and showDia. Dismissing the
 * dialog clears the static instance, so the next getIntence call rebuilds it with fresh data. The
 * notice and gift tiles open a WebViewDialog at the entry's URI after filling in the login token
 * and game id. The service tile starts ServersChartActivity, the account tile opens
 * PersonCenterViewDialog, and a missing entry shows a toast instead.
 */
package com.norbenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenix.sdk.bean.FlaotIconListBean;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.interfaces.IVFloatIconListDialog;
import com.norbenix.sdk.presenter.PFloatIconListDialog;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.ImageUtils;
import com.norbenix.sdk.utils.SharedPreferencesUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：悬浮图标功能列表弹窗
 */

public class FloatIconListDialog implements IVFloatIconListDialog {
    public ImageView linDiaFlowMassageGg;//公告
    public TextView tvDiaFlowMassageGg;
    public ImageView linDiaFlowMassageLb;//礼包
    public TextView tvDiaFlowMassageLb;
    public ImageView linDiaFlowMassageKf;//客服
    public TextView tvDiaFlowMassageKf;
    public ImageView linDiaFlowMassageZh;//账号
    public TextView tvDiaFlowMassageZh;
    public View ivColose;//关闭

    public Activity activity;
    public Dialog loadingDia;
    public Dialog dialog;
    /**
     * Shared instance handed out by getIntence. The dismiss listener clears it, and so does
     * closDia when no dialog was built.
     */
    public static FloatIconListDialog webViewDialog;
    /**
     * Copy of the server entries. The position alone picks the tile in both setData and the click
     * handlers: 0 notice, 1 gift, 2 customer service, 3 account.
     */
    public List<FlaotIconListBean.DataBeanX.ListBean> listObj = new ArrayList<>();
    public PFloatIconListDialog pFloatIconListDialog;
    public FlaotIconListBean.DataBeanX data;
    public ImageView ivTsLb;
    public ImageView ivTsGg;

    public FloatIconListDialog(Activity activity, FlaotIconListBean.DataBeanX data) {
        this.activity = activity;
        // With null data no presenter or dialog is created, so showDia returns null and closDia
        // only releases the shared instance.
        this.data = data;
        //之前数据先删后加
        listObj.clear();
        if (data != null) {
            List<FlaotIconListBean.DataBeanX.ListBean> list = data.getList();
            listObj.addAll(list);
            pFloatIconListDialog = new PFloatIconListDialog(this);
            initDialog();
        }
    }


    /**
     * The arguments are used only when no instance exists. While one is alive, later calls return
     * it unchanged, even if they pass different data.
     */
    public static FloatIconListDialog getIntence(Activity activity, FlaotIconListBean.DataBeanX data) {
        if (webViewDialog == null) {
            synchronized (FloatIconListDialog.class) {
                if (webViewDialog == null) {
                    webViewDialog = new FloatIconListDialog(activity, data);
                }
            }
        }
        return webViewDialog;
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommUtils.getStyleId(activity, "w668_activity_login"));
        // Neither an outside touch nor the back key closes the dialog, so it closes only through
        // the close button or closDia.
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


    private void initListener() {

        ivColose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        linDiaFlowMassageGg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("string", "listObj.size()=" + listObj.size());
                Log.e("string", "listObj=" + listObj);
                if (listObj.size() >= 1) {
                    FlaotIconListBean.DataBeanX.ListBean bean = listObj.get(0);
                    FlaotIconListBean.DataBeanX.ListBean.DataBean databean = bean.getData();
                    String title = bean.getTitle().toString();
                    String uri = databean.getUri().toString();
                    // The "http" test runs on the raw URI, before lowercasing, so it is
                    // case-sensitive. An empty or failing URI shows the toast and opens nothing.
                    if (TextUtils.isEmpty(uri) || !uri.contains("http")) {
                        ToastUtils.showText("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f");
                        return;
                    }
                    UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
                    String user_id = userInforBean.getUser_id();
                    // Records that this user opened the notice under "ggts" plus the user id.
                    // setData in this class reads only the "lbts" key, so this flag does not
                    // change which badges it shows.
                    SharedPreferencesUtils.setInt(activity, "ggts" + user_id, 1);
                    String user_token = userInforBean.getUser_token();
                    String gameid = BeanUtils.getInstance().getStatistic().getGameid();
                    //小写
                    String utrl = uri.toLowerCase();
                    //去掉 { 和 }
                    String strReplace = utrl.replace("{", "").replace("}", "");
                    //登陆标示登陆成功后接口返回
                    String login_str = "login_token";
                    // String.replace substitutes every occurrence. The token and game id are
                    // inserted after lowercasing, so their own letter case is kept.
                    strReplace = strReplace.replace(login_str, login_str + "=" + user_token);
                    String game_id = "game_id";
                    strReplace = strReplace.replace(game_id, game_id + "=" + gameid);
                    WebViewDialog.getIntence(activity, title, strReplace, "").showDia();
                } else {
                    ToastUtils.showText("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f");
                }
            }
        });
        linDiaFlowMassageLb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listObj.size() >= 2) {
                    FlaotIconListBean.DataBeanX.ListBean bean = listObj.get(1);
                    FlaotIconListBean.DataBeanX.ListBean.DataBean databean = bean.getData();
                    String title = bean.getTitle().toString();
                    String uri = databean.getUri().toString();
                    if (TextUtils.isEmpty(uri) || !uri.contains("http")) {
                        ToastUtils.showText("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f");
                        return;
                    }
                    UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
                    String user_token = userInforBean.getUser_token();
                    String gameid = BeanUtils.getInstance().getStatistic().getGameid();
                    String game_package_id = BeanUtils.getInstance().getStatistic().getGame_package_id();
                    //小写
                    String utrl = uri.toLowerCase();
                    //去掉 { 和 }
                    String strReplace = utrl.replace("{", "").replace("}", "");
                    //登陆标示登陆成功后接口返回
                    String loginStr = "login_token";
                    strReplace = strReplace.replace(loginStr, loginStr + "=" + user_token);
                    String gameIdStr = "game_id";
                    strReplace = strReplace.replace(gameIdStr, gameIdStr + "=" + gameid);
                    String packageIdStr = "&game_package_id";
                    // The package id is appended with a leading "&" whatever the URI already
                    // holds. For example "...?login_token=T&game_id=G" becomes
                    // "...?login_token=T&game_id=G&game_package_id=P".
                    strReplace = strReplace + packageIdStr + "=" + game_package_id;
                    String user_id = BeanUtils.getInstance().getUserInforBean().getUser_id();
                    // Storing 1 under "lbts" plus the user id keeps the gift badge hidden in later
                    // setData runs when CHILD_SHOW is 1. The badge is also hidden at once in the
                    // open popup.
                    SharedPreferencesUtils.setInt(activity, "lbts" + user_id, 1);
                    ivTsLb.setVisibility(View.GONE);
                    WebViewDialog.getIntence(activity, title, strReplace, "").showDia();
                } else {
                    ToastUtils.showText("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f");
                }
            }
        });

        linDiaFlowMassageKf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the presence of a third entry is checked. The activity is started with no
                // extras, so that entry's title and URI do not reach it.
                if (listObj.size() >= 3) {
                    FlaotIconListBean.DataBeanX.ListBean bean = listObj.get(2);
                    activity.startActivity(new Intent(activity, ServersChartActivity.class));
                } else {
                    ToastUtils.showText("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f");
                }
            }
        });
        linDiaFlowMassageZh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listObj.size() >= 4) {
                    FlaotIconListBean.DataBeanX.ListBean bean = listObj.get(3);
                    String title = bean.getTitle().toString();
                    // The fourth entry supplies only the title for the account dialog.
                    PersonCenterViewDialog.getIntence(activity, title).showDia();
                } else {
                    ToastUtils.showText("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f");
                }
            }
        });
    }

    private void setData() {
        // The loading dialog is created before the presenter is asked for hint data, so
        // showLoading and dismissLoading have a dialog to act on if the presenter calls them.
        loadingDia = DialogUtils.showLoading(activity);
        //获取提示信息
        pFloatIconListDialog.getTishiMessage();
        // Each tile is filled only when the list is long enough. With fewer entries, the remaining
        // tiles keep the layout's own icon and text, and their click handlers show the toast.
        if (listObj != null && listObj.size() > 0) {
            String urlGg = listObj.get(0).getIcon().toString();
            ImageUtils.getIntence().setImage(linDiaFlowMassageGg, urlGg, "linDiaFlowMassageGg");
            String textGg = listObj.get(0).getTitle().toString();
            if (textGg != null && !TextUtils.isEmpty(textGg)) {
                tvDiaFlowMassageGg.setText("" + textGg);
            }
        }

        if (listObj != null && listObj.size() > 1) {
            String urlLb = listObj.get(1).getIcon().toString();
            ImageUtils.getIntence().setImage(linDiaFlowMassageLb, urlLb, "linDiaFlowMassageLb");
            String textLb = listObj.get(1).getTitle().toString();
            if (textLb != null && !TextUtils.isEmpty(textLb)) {
                tvDiaFlowMassageLb.setText("" + textLb);
            }
        }
        if (listObj != null && listObj.size() > 2) {
            String urlKf = listObj.get(2).getIcon().toString();
            ImageUtils.getIntence().setImage(linDiaFlowMassageKf, urlKf, "linDiaFlowMassageKf");
            String textKf = listObj.get(2).getTitle().toString();
            if (textKf != null && !TextUtils.isEmpty(textKf)) {
                tvDiaFlowMassageKf.setText("" + textKf);
            }
        }

        if (listObj != null && listObj.size() > 3) {
            String urlZh = listObj.get(3).getIcon().toString();
            ImageUtils.getIntence().setImage(linDiaFlowMassageZh, urlZh, "linDiaFlowMassageZh");
            String textZh = listObj.get(3).getTitle().toString();
            if (textZh != null && !TextUtils.isEmpty(textZh)) {
                tvDiaFlowMassageZh.setText("" + textZh);
            }
        }
        // The current user's id scopes the stored "lbts" flag, so each account on the device keeps
        // its own badge state.
        String user_id = BeanUtils.getInstance().getUserInforBean().getUser_id();

        // CHILD_SHOW 1 shows the gift badge unless the gift page was opened ("lbts" plus the user
        // id is 1). In that case it falls to the last branch and both badges are hidden. 2 shows the
        // notice badge, and 3 shows both.
        if ((CommUtils.CHILD_SHOW == 1) && SharedPreferencesUtils.getInt(activity, "lbts" + user_id) != 1) {
            ivTsLb.setVisibility(View.VISIBLE);
        } else if (CommUtils.CHILD_SHOW == 2) {
            ivTsGg.setVisibility(View.VISIBLE);

        } else if (CommUtils.CHILD_SHOW == 3) {
            ivTsLb.setVisibility(View.VISIBLE);
            ivTsGg.setVisibility(View.VISIBLE);

        } else {
            ivTsLb.setVisibility(View.GONE);
            ivTsGg.setVisibility(View.GONE);
        }

    }


    @SuppressLint("NewApi")
    private void setView() {
        LayoutInflater from = LayoutInflater.from(activity);
        //获取主布局
        View view_content = from.inflate(CommUtils.getLyoutId(activity, "s668wan_dia_flow_massage_layout"), null);

        Drawable drawable_bg_white_shape = CommUtils.getDrawable(activity, "s668wan_bg_white_shape_riadiu");
        RelativeLayout relativeLayout = (RelativeLayout) view_content.findViewById(CommUtils.getVId(activity, "ral_dia_flow_massage_layout"));
        relativeLayout.setBackground(drawable_bg_white_shape);
        ViewSizeUtils.setSizeR(activity, relativeLayout, 360, 310, 0, 0, 0, 0);

        linDiaFlowMassageGg = (ImageView) view_content.findViewById(CommUtils.getVId(activity, "iv_dia_flow_massage_gg"));
        ViewSizeUtils.setSizeR(activity, linDiaFlowMassageGg, 64, 64, 74, 52, 0, 0);
        tvDiaFlowMassageGg = (TextView) view_content.findViewById(CommUtils.getVId(activity, "tv_dia_flow_massage_gg"));
        ViewSizeUtils.setSizeR(activity, tvDiaFlowMassageGg, 130, 0, 41, 126, 0, 0);

        linDiaFlowMassageLb = (ImageView) view_content.findViewById(CommUtils.getVId(activity, "iv_dia_flow_massage_lb"));
        ViewSizeUtils.setSizeR(activity, linDiaFlowMassageLb, 64, 64, 222, 52, 0, 0);
        tvDiaFlowMassageLb = (TextView) view_content.findViewById(CommUtils.getVId(activity, "tv_dia_flow_massage_lb"));
        ViewSizeUtils.setSizeR(activity, tvDiaFlowMassageLb, 130, 0, 189, 126, 0, 0);

        linDiaFlowMassageKf = (ImageView) view_content.findViewById(CommUtils.getVId(activity, "iv_dia_flow_massage_kf"));
        ViewSizeUtils.setSizeR(activity, linDiaFlowMassageKf, 64, 64, 74, 178, 0, 0);
        tvDiaFlowMassageKf = (TextView) view_content.findViewById(CommUtils.getVId(activity, "tv_dia_flow_massage_kf"));
        ViewSizeUtils.setSizeR(activity, tvDiaFlowMassageKf, 130, 0, 41, 252, 0, 0);

        linDiaFlowMassageZh = (ImageView) view_content.findViewById(CommUtils.getVId(activity, "iv_dia_flow_massage_zh"));
        ViewSizeUtils.setSizeR(activity, linDiaFlowMassageZh, 64, 64, 222, 178, 0, 0);
        tvDiaFlowMassageZh = (TextView) view_content.findViewById(CommUtils.getVId(activity, "tv_dia_flow_massage_zh"));
        ViewSizeUtils.setSizeR(activity, tvDiaFlowMassageZh, 130, 0, 189, 252, 0, 0);

        ivColose = view_content.findViewById(CommUtils.getVId(activity, "ral_dia_flow_colose"));
        ViewSizeUtils.setSizeR(activity, ivColose, 32, 32, 322, 8, 0, 0);
        Drawable drawable_colose_selector = CommUtils.getDrawable(activity, "s668wan_dia_colose_selector");
        ImageView iv_dia_flow_colose = (ImageView) view_content.findViewById(CommUtils.getVId(activity, "iv_dia_flow_colose"));
        iv_dia_flow_colose.setImageDrawable(drawable_colose_selector);
        ViewSizeUtils.setSizeR(activity, iv_dia_flow_colose, 14, 14, 8, 8, 0, 0);
        // The gift and notice badges share one drawable and differ only in placement: ivTsLb sits
        // on the gift tile's row, ivTsGg on the notice tile's.
        Drawable drawable_tishi = CommUtils.getDrawable(activity, "s668wan_tishi");
        ivTsLb = (ImageView) view_content.findViewById(CommUtils.getVId(activity, "iv_icon_flow_child"));
        ivTsLb.setImageDrawable(drawable_tishi);
        ViewSizeUtils.setSizeR(activity, ivTsLb, 20, 20, 267, 52, 0, 0);

        ivTsGg = (ImageView) view_content.findViewById(CommUtils.getVId(activity, "iv_icon_flow_child_gg"));
        ivTsGg.setImageDrawable(drawable_tishi);
        ViewSizeUtils.setSizeR(activity, ivTsGg, 20, 20, 119, 52, 0, 0);

        // The content is set before setData and initListener, because both use the view fields
        // assigned above.
        dialog.setContentView(view_content);
        setData();
        initListener();
    }

    /**
     * These show a badge without checking CHILD_SHOW or the stored "lbts" flag that setData
     * consults.
     */
    @Override
    public void showLbTs() {
        ivTsLb.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGgTs() {
        ivTsGg.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void showLoading() {
        if (loadingDia != null && !loadingDia.isShowing()) {
            loadingDia.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDia != null && loadingDia.isShowing()) {
            loadingDia.dismiss();
        }
    }

    /**
     * Returns null when the instance was built with null data, since no dialog exists then.
     */
    public Dialog showDia() {
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    public void closDia() {
        // A built dialog is released through dismiss, which fires the listener that clears the
        // shared instance. A built dialog that is not showing is left as is, and the shared
        // instance stays set.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (dialog == null) {
            webViewDialog = null;
        }
    }
}

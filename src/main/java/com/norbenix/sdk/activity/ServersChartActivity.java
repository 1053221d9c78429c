/*
 * Shows a customer-service screen holding a contact list and an embedded web chat panel, both in
 * one inflated layout. onCreate finds the views, creates the presenter and asks it for data, which
 * comes back through upDataCusinfo to fill the phone text, the service hours and the chat URL.
 * Tapping the chat row reveals the panel and has the presenter load the stored URL into the
 * WebView, whose progress is reported through the setProgress callbacks. While the panel is
 * visible the system Back key is ignored and only the panel's own back icon hides it. Files picked
 * for the web page come back through onActivityResult.
 */
package com.norbenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbenix.sdk.bean.CusServerBean;
import com.norbenix.sdk.interfaces.IVServersChartActivity;
import com.norbenix.sdk.presenter.PServersChartActivity;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;

import java.util.List;

public class ServersChartActivity extends FragmentActivity implements IVServersChartActivity {
    public PServersChartActivity pServersChartActivity;
    public ImageView ivPublicBack;
    public TextView tvTitle;
    public View linZxkf;
    public View linChartRoom;
    public View linCallPhone;
    public TextView tvPhoneNum;
    public TextView tvServerTime;
    public ImageView ivChartBack;
    /**
     * Filled only by a "chart_url" entry from upDataCusinfo; a chat tap before that data arrives
     * passes the empty string to initWeb.
     */
    public String chartUrl = "";
    public ProgressBar progress;
    public WebView webView;
    public Dialog showLoading;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rootLayout = new LinearLayout(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflate = inflater.inflate(CommUtils.getLyoutId(this, "s668wan_activity_servers_chart_web_layout"), null);
        rootLayout.addView(inflate);
        setContentView(rootLayout);
        // initView must run first because initData and initListener use the views it finds, and
        // the listeners also use the presenter created in initData.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // The loading dialog is created before the presenter starts so that it already exists if
        // showLoadingDia is called while data loads.
        showLoading = DialogUtils.showLoading(ServersChartActivity.this);
        pServersChartActivity = new PServersChartActivity(ServersChartActivity.this);
        pServersChartActivity.initData();
    }

    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivChartBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-level back: with the chat panel hidden the icon closes the activity,
                // otherwise it only hides the panel.
                if (linChartRoom.getVisibility() == View.GONE) {
                    finish();
                } else {
                    linChartRoom.setVisibility(View.GONE);
                }
            }
        });
        linZxkf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linChartRoom.setVisibility(View.VISIBLE);
                // The URL is loaded again on every tap, using whatever chartUrl holds at that
                // moment.
                pServersChartActivity.initWeb(chartUrl);
            }
        });
        linCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is recovered by stripping the label prefix that upDataCusinfo adds;
                // if no phone entry arrived, the layout's own text is passed through unchanged.
                String s = tvPhoneNum.getText().toString().trim();
                String phoneNum = s.replace("拨打客服电话：", "");
                pServersChartActivity.callPhoneP(phoneNum);
            }
        });
    }

    @SuppressLint("NewApi")
    private void initView() {
        Drawable draw_bask = CommUtils.getDrawable(this, "s668wan_back_selector");
        ivPublicBack = (ImageView) findViewById(CommUtils.getVId(this, "iv_public_back"));
        ivPublicBack.setImageDrawable(draw_bask);
        tvTitle = (TextView) findViewById(CommUtils.getVId(this, "tv_public_title"));
        tvTitle.setText("客服中心");
        Drawable drawable = CommUtils.getDrawable(this, "s668wan_press_color_mine_selector");
        linZxkf = findViewById(CommUtils.getVId(this, "lin_in_chart_room"));
        linZxkf.setBackground(drawable);
        Drawable drawable_kf = CommUtils.getDrawable(this, "s668wan_kf_person");
        ImageView iv_zxkf = (ImageView) findViewById(CommUtils.getVId(this, "iv_zxkf"));
        iv_zxkf.setImageDrawable(drawable_kf);

        Drawable arrow_right_drawable = CommUtils.getDrawable(this, "s668wan_arrow_right");
        ImageView ivZhArrow = (ImageView) findViewById(CommUtils.getVId(this, "iv_zxkf_arrow_right"));
        ivZhArrow.setImageDrawable(arrow_right_drawable);

        Drawable ll_phone_drawable = CommUtils.getDrawable(this, "s668wan_press_color_mine_selector");
        linCallPhone = findViewById(CommUtils.getVId(this, "lin_call_phone"));
        linCallPhone.setBackground(ll_phone_drawable);


        Drawable drawable_phone = CommUtils.getDrawable(this, "s668wan_kf_phone");
        ImageView ivBddh = (ImageView) findViewById(CommUtils.getVId(this, "iv_bddh"));
        ivBddh.setImageDrawable(drawable_phone);

        ImageView iv_bddh_arrow_right = (ImageView) findViewById(CommUtils.getVId(this, "iv_bddh_arrow_right"));
        iv_bddh_arrow_right.setImageDrawable(arrow_right_drawable);

        tvPhoneNum = (TextView) findViewById(CommUtils.getVId(this, "tv_phone_num"));
        tvServerTime = (TextView) findViewById(CommUtils.getVId(this, "tv_server_time"));
        linChartRoom = findViewById(CommUtils.getVId(this, "lin_web_chart_room_layout"));

        Drawable drawable_chart_back = CommUtils.getDrawable(this, "s668wan_back_selector");
        ivChartBack = (ImageView) findViewById(CommUtils.getVId(this, "iv_chart_back"));
        ivChartBack.setImageDrawable(drawable_chart_back);

        progress = (ProgressBar) findViewById(CommUtils.getVId(this, "web_progressBar"));

        Drawable web_view_drawable = CommUtils.getDrawable(this, "s668wan_title_down_radius_shap");
        webView = (WebView) findViewById(CommUtils.getVId(this, "web_view"));
        webView.setBackground(web_view_drawable);

    }

    @Override
    public void upDataCusinfo(List<CusServerBean.DataBean> data) {
        Log.e("string", "list =" + data);
        // Entries are matched by key: "phone" is compared after trimming while the other keys must
        // match exactly, "wechat" is recognised but changes nothing, unknown keys are skipped, and
        // a repeated key overwrites the earlier value.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                CusServerBean.DataBean dataBean = data.get(i);
                String server_cue = String.valueOf(dataBean.getKey());
                String iimessage = String.valueOf(dataBean.getValue());
                if (TextUtils.equals("wechat", server_cue)) {
                } else if (TextUtils.equals("phone", server_cue.trim())) {
                    tvPhoneNum.setText("拨打客服电话：" + iimessage.trim());
                } else if (TextUtils.equals("time", server_cue)) {
                    tvServerTime.setText("服务时间： (" + iimessage + ")");
                } else if (TextUtils.equals("chart_url", server_cue)) {
                    chartUrl = iimessage;
                }

            }
        }
    }


    @Override
    public void setProgressInt(int newProgress) {
        progress.setProgress(newProgress);
    }

    @Override
    public void setProgressHide() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void setProgressShow() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity() {
        return ServersChartActivity.this;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("string", "requestCode: =" + requestCode + "------resultCode=" + resultCode);
        // Only request 102 with OK hands the picked Uri to the WebView's file callback.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            //获得到数组
            Uri[] uris = new Uri[]{data.getData()};
            // The single picked Uri is wrapped in a one-element array before it is handed to the
            // WebView's file callback; every other result, including a cancelled pick, delivers
            // null.
            pServersChartActivity.getFilePathCallback().onReceiveValue(uris);
        } else {
            //返回我结果null，否则下次不再触发图库
            pServersChartActivity.getFilePathCallback().onReceiveValue(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only while the chat panel is hidden; while the panel is visible
        // the key press is swallowed.
        if (linChartRoom.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView's cache, including its disk files, is cleared before the view is destroyed,
        // so the cleanup runs after the activity's own teardown.
        webView.clearCache(true);
        webView.destroy();

    }

    @Override
    public void showLoadingDia() {
        // Both loading methods check isShowing first, so repeated show or dismiss calls from the
        // presenter have no further effect.
        if (showLoading != null && !showLoading.isShowing()) {
            showLoading.show();
        }
    }

    @Override
    public void dismLoadingDia() {
        if (showLoading != null && showLoading.isShowing()) {
            showLoading.dismiss();
        }
    }
}

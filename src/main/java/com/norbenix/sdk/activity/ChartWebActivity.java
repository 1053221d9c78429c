/*
 * Shows a web page in a WebView inside an activity whose layout, views and drawables are looked up
 * by resource name at run time. onCreate finds the views, then creates a PChartWebActivity
 * presenter with this activity as its view and hands it the user name from the launching intent.
 * The presenter calls back through the interface methods to move and toggle the progress bar and
 * to show or hide a loading dialog. onActivityResult returns the file-chooser result to the
 * presenter's pending callback.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norbenix.sdk.bean.CusServerBean;
import com.norbenix.sdk.interfaces.IVServersChartActivity;
import com.norbenix.sdk.presenter.PChartWebActivity;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;

import java.util.List;

/**
 * 类描述：客服中心网页视图
 */

public class ChartWebActivity extends FragmentActivity implements IVServersChartActivity {
    public WebView webView;
    public ProgressBar progress;
    public String chartUrl = "";
    public ImageView ivChartBack;
    public PChartWebActivity pServersChartActivity;
    public Dialog showLoading;

    private void initListener() {
        ivChartBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //从前个页面获取用户名
    private void initData() {
        // A missing "userName" extra gives null, which is passed to the presenter as is.
        String userName = getIntent().getStringExtra("userName");
        // The dialog is kept in a field so showLoadingDia and dismLoadingDia can toggle it
        // whenever the presenter asks.
        showLoading = DialogUtils.showLoading(this);
        pServersChartActivity = new PChartWebActivity(this);
        pServersChartActivity.initData(userName);
    }

    @SuppressLint("NewApi")
    private void initView() {
        Drawable drawable_back = CommUtils.getDrawable(this, "s668wan_back_selector");
        ivChartBack = (ImageView) findViewById(CommUtils.getVId(this, "iv_chart_back"));
        ivChartBack.setImageDrawable(drawable_back);
        progress = (ProgressBar) findViewById(CommUtils.getVId(this, "web_progressBar"));
        Drawable drawable_web = CommUtils.getDrawable(this, "s668wan_title_down_radius_shap");
        webView = (WebView) findViewById(CommUtils.getVId(this, "web_view"));
        webView.setBackground(drawable_web);
    }

    //文件选择回调方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("string", "requestCode: =" + requestCode + "------" + "resultCode=" + resultCode);
        // Every result reaches the presenter's callback: request 102 with RESULT_OK sends a
        // one-element array holding the picked Uri, and any other code or a cancel sends null. The
        // pending chooser request is thus always answered.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            Uri result = data.getData();
            Uri[] uris = {result};
            pServersChartActivity.getFilePathCallback().onReceiveValue(uris);
        } else {
            pServersChartActivity.getFilePathCallback().onReceiveValue(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this);
        LayoutInflater flater = LayoutInflater.from(this);
        View view = flater.inflate(CommUtils.getLyoutId(this, "s668wan_activity_chart_web_layout"), null);
        linearLayout.addView(view);
        setContentView(linearLayout);
        // initView runs before initData, so getWebView and the progress methods already return
        // real views when the presenter is created.
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed before teardown so it does not stay attached to a
        // finishing activity; the WebView is then cleared and destroyed.
        dismLoadingDia();
        //动态释放webView
        webView.clearCache(true);
        webView.destroy();
    }

    //IVServersChartActivity的所有方法在此
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setProgressInt(int progress) {
        this.progress.setProgress(progress);
    }

    @Override
    public void setProgressShow() {
        this.progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgressHide() {
        this.progress.setVisibility(View.GONE);
    }

    @Override
    public void upDataCusinfo(List<CusServerBean.DataBean> dataBeanList) {

    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void showLoadingDia() {
        // The null and isShowing checks make repeated calls do nothing, and calls before initData
        // has built the dialog do nothing either.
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

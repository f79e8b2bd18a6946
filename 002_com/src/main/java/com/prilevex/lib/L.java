/*
 * Static entry point for the framework. It initialises AppContext from the Application and holds
 * one shared instance of each feature library. It forwards navigation, parameter passing and
 * result handling to the context that AppContext.getActivityContext() returns. It also manages one
 * full-screen WaitBox overlay, tracked in _waitBox: the overlay is created lazily inside the
 * current activity's content view, reused by later show calls, turned into a failure message by
 * showFail and removed by removeWaitBox.
 */
package com.prilevex.lib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prilevex.AppContext;
import com.prilevex.controls.WaitBox;
import com.prilevex.http.ServiceLib;
import com.prilevex.operations.Operation;

public class L {

    //region >> 初始化

    /**
     * 初始化应用程序
     * @param application 当前Application
     */
    public static void init(Application application){
        AppContext.init(application);
    }

    //endregion

    //region >> 对象

    /**
     * 文件库，提供文件存取，下载等操作
     */
    public static FileLib file = new FileLib();

    /**
     * 设备库，提供对设备硬件能力的调用，如拍照、录音等功能
     */
    public static DeviceLib device = new DeviceLib();

    /**
     * 计时器库，提供对任务定时执行或延时执行的功能
     */
    public static TimerLib timer = new TimerLib();

    /**
     * 对话框库，触发提示、确认、输入、进度等对话框
     */
    public static DialogLib dialog = new DialogLib();

    /**
     * 服务库，提供访问HTTP服务的功能
     */
    public static ServiceLib service = new ServiceLib();

    /**
     * 插件库，提供登录、分享等扩展平台能力
     */
    public static PluginLib plugin = new PluginLib();

    //endregion

    //region >> 活动

    /**
     * 获取当前活动传递过来的索引为0的入参数，例如 L.push(B.class, 23)，在B.Acitivty里可以通过此方法
     * 获取23，下同
     * @return 数据
     */
    public static Object getData(){
        return AppContext.getActivityContext().getData(0);
    }

    /**
     * 获取当前活动传递过来的参数，例如 L.push(B.class, 23)，在B.Acitivty里可以通过此方法获取23，下同
     * @param index 入参索引
     * @return 数据
     */
    public static Object getData(int index){
        return AppContext.getActivityContext().getData(index);
    }

    /**
     * 获取当前活动恢复后，从下一页面活动返回的索引为0的数据，由{@link #pop(Object...)}方法传递而来
     * @return 数据
     */
    public static Object getReturnData() {
        return AppContext.getActivityContext().getReturnData(0);
    }

    /**
     * 获取当前活动恢复后，从下一页面活动返回的数据，由{@link #pop(Object...)}方法传递而来
     * @param index 返回数据的索引
     * @return 数据
     */
    public static Object getReturnData(int index) {
        return AppContext.getActivityContext().getReturnData(index);
    }

    /**
     * 进入指定的活动页面
     * @param activityClass Acitivty类
     */
    public static void push(Class<?> activityClass){
        // Passes null rather than an empty array, so the next page gets no parameters.
        AppContext.getActivityContext().pushActivity(activityClass, null);
    }

    /**
     * 进入指定的活动页面
     * @param activityClass Acitivty类
     * @param data 传递给下一页面的参数
     */
    public static void push(Class<?> activityClass, Object...data){
        AppContext.getActivityContext().pushActivity(activityClass, data);
    }

    /**
     * 页面退出
     */
    public static void pop(){
        AppContext.getActivityContext().popActivity(null);
    }

    /**
     * 页面退出，并将数据传递给上一页面
     * @param data 要返回的数据
     */
    public static void pop(Object...data){
        AppContext.getActivityContext().popActivity(data);
    }

    /**
     * 页面退出，并在退出之后执行回调函数
     * @param action 回调函数
     */
    public static void pop(Runnable action){
        // Pops exactly one page, with the action handed to popActivity as its completion callback.
        AppContext.getActivityContext().popActivity(1, action);
    }

    /**
     * 多层次页面退出，并在退出之后执行回调函数
     * @param count 要退出的页面数量
     * @param action 回调函数
     */
    public static void pop(int count, Runnable action){
        AppContext.getActivityContext().popActivity(count, action);
    }

    /**
     * 当前页面退出，并在页面退出后转到另一页面
     * @param activityClass 下一页Activity类
     * @param data 传递给下一页的数据
     */
    public static void popThenPush(final Class<?> activityClass, final Object...data){
        // The push is deferred into the pop's completion callback, so the new page opens only
        // after the current one has exited.
        AppContext.getActivityContext().popActivity(1, new Runnable() {
            @Override
            public void run() {
                // The activity context is fetched again when the callback runs, not captured
                // before the pop, so the push goes through whichever context AppContext reports at
                // that moment.
                AppContext.getActivityContext().pushActivity(activityClass, data);
            }
        });
    }

    /**
     * 处理活动返回的结果
     * @param data 返回数据
     * @param resultCode 结果代码
     */
    public static void onActivityResult(Intent data, int resultCode){
        Operation.handle(data, resultCode);
    }

    //endregion

    //region >> UI

    /**
     * 获取 R.id.content 控件 ，即用户界面根节点
     * @return 当前Activity根窗口，即R.id.content
     */
    public static ViewGroup getRootContainer(){
        return (ViewGroup) AppContext.getContext().getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * 显示短时间提醒
     * @param text 文本
     */
    public static void showToast(String text) {
        // Uses the Application context rather than the current activity, so the toast does not
        // depend on which page is showing.
        Context context = AppContext.getApplication();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示短时间提醒
     * @param resourceID 文本资源ID
     */
    public static void showToast(int resourceID) {
        showToast(AppContext.getApplication().getString(resourceID));
    }

    /**
     * 禁止显示等待界面
     */
    public static void suppressWaitBox() {
        // Only showWaitBox and showTransparentWaitBox check this flag; showFail and removeWaitBox
        // still act while it is set.
        suppressWaitBox = true;
    }

    /**
     * 恢复等待界面的显示
     */
    public static void resumeWaitBox() {
        suppressWaitBox = false;
    }

    /**
     * 显示半透明等待界面
     * @param info 界面显示的信息
     */
    public static void showTransparentWaitBox(String info) {
        showWaitBoxWithTransparency(info, true);
    }

    /**
     * 显示等待界面
     * @param info 界面显示的信息
     */
    public static void showWaitBox(String info) {
        showWaitBoxWithTransparency(info, false);
    }

    /**
     * 创建铺满根容器的等待控件
     */
    private static void createWaitBox() {
        WaitBox waitBox = new WaitBox(AppContext.getContext());

        ViewGroup rootContainer = (ViewGroup) AppContext.getContext().getWindow()
                .getDecorView().findViewById(android.R.id.content);
        // Adding the view first gives it layout params from the parent; these are then set to
        // MATCH_PARENT both ways so the box covers the whole content area.
        rootContainer.addView(waitBox);

        ViewGroup.LayoutParams layoutParams = waitBox.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        waitBox.setLayoutParams(layoutParams);

        _waitBox = waitBox;
    }

    /**
     * 显示等待动画
     * @param info 界面显示的信息
     * @param transparent true表示半透明，否则表示不透明
     */
    private static void showWaitBoxWithTransparency(String info, boolean transparent) {
        // A suppressed call returns before any view is created, so no overlay appears and _waitBox
        // is left as it was.
        if (suppressWaitBox)
            return;

        // Reuses a tracked box, so repeated calls only update its message, transparency and
        // animation instead of stacking overlays.
        if (_waitBox == null) {
            createWaitBox();
        }

        _waitBox.setMessage(info);
        _waitBox.setIsTransparent(transparent);
        _waitBox.startAnimation();
    }

    /**
     * 移除当前最上层控件的等待动画
     */
    public static void removeWaitBox() {
        ViewGroup rootContainer = (ViewGroup) AppContext.getContext().getWindow()
                .getDecorView().findViewById(android.R.id.content);

        // Only the topmost child is removed, and only if it is a WaitBox. With no children the
        // index is -1; getChildAt then returns null, which fails the instanceof check.
        // disposeWaitBox runs either way.
        View lastView = rootContainer.getChildAt(rootContainer.getChildCount() - 1);
        if (lastView instanceof WaitBox)
            rootContainer.removeViewAt(rootContainer.getChildCount() - 1);

        disposeWaitBox();
    }

    /**
     * 停止等待动画，并将维护等待控件的私有变量设置为NULL
     */
    private static void disposeWaitBox() {
        // Does nothing when no box is tracked, so removeWaitBox may be called repeatedly.
        if (_waitBox != null) {
            _waitBox.stopAnimation();
            _waitBox = null;
        }
    }

    /**
     * 在等待界面上显示失败信息，并停止等待动画
     * @param info 界面显示的信息
     */
    public static void showFail(String info) {
        // With no box showing, a new opaque one is created so the failure message still has a
        // place to appear; the suppression flag is not consulted.
        if (_waitBox == null) {
            createWaitBox();
            _waitBox.setIsTransparent(false);
        }

        _waitBox.setMessage(info);
        // The animation stops, but the box stays attached and tracked, so the message remains
        // visible until removeWaitBox is called.
        _waitBox.stopAnimation();
    }

    //endregion

    //region >> 其他

    /**
     * 当前显示的等待控件
     */
    private static WaitBox _waitBox;

    /**
     * true表示不显示等待界面
     */
    private static boolean suppressWaitBox = false;

    //endregion
}

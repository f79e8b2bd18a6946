/*
 * Exposes device features as instance methods that forward to shared helpers. Installed-app checks
 * go to static methods of InstalledAppChecker. Playback, camera, pickers, recording and multi-file
 * selection go to the DeviceShell singleton. Photo and pick results come back through that shell,
 * and recordings through the given callback, not as return values. The two image selectors differ
 * only in the root folders they pass to the shell's multi-file selector.
 */
package com.prilevex.lib;

import com.prilevex.AppContext;
import com.prilevex.TimeSpan;
import com.prilevex.device.DeviceShell;
import com.prilevex.device.FileCallback;
import com.prilevex.device.InstalledAppChecker;

import java.util.ArrayList;

public class DeviceLib {

    //region >> 设备

    /**
     * 本机是否安装了QQ
     * @return true表示已安装，否则表示未安装
     */
    public boolean hasQQ(){
        return InstalledAppChecker.isQQInstalled();
    }

    /**
     * 本机是否安装了微信
     * @return true表示已安装，否则表示未安装
     */
    public boolean hasWeixin(){
        return InstalledAppChecker.isWeixinInstalled();
    }

    /**
     * 播放音频或视频
     * @param filePath 文件路径
     */
    public void play(String filePath){
        DeviceShell.getInstance().play(filePath);
    }

    /**
     * 循环播放音频或视频
     * @param filePath 文件路径
     */
    public void playRepeat(String filePath){
        DeviceShell.getInstance().playRepeat(filePath);
    }

    /**
     * 是否正在播放音频或视频
     * @return true表示正在播放，否则表示未在播放
     */
    public boolean isPlaying(){
        return DeviceShell.getInstance().isPlaying();
    }

    /**
     * 停止当前正在播放的音频或视频
     */
    public void stopPlaying(){
        DeviceShell.getInstance().stopPlaying();
    }

    /**
     * 拍照，并获取拍摄的图像
     */
    public void takePhoto(){
        DeviceShell.getInstance().takePhoto();
    }

    /**
     * 选择图片
     */
    public void pickPhoto(){
        DeviceShell.getInstance().pickPhoto();
    }

    /**
     * 选择文件
     */
    public void pickFile(){
        DeviceShell.getInstance().pickFile();
    }

    /**
     * 录音
     * @param duration 录音时长
     * @param callback 录音成功或失败后，执行的回调函数
     */
    public void record(TimeSpan duration, FileCallback callback){
        DeviceShell.getInstance().record(duration, callback);
    }

    /**
     * 选择手机或SD卡上的JPG或PNG图片
     * @param maxFileCount 选择图片的数量
     * @param selectedFiles 已经选择过的图片
     * @param callback 选择完后执行的回调函数
     */
    public void selectImages(int maxFileCount, ArrayList<String> selectedFiles, Runnable callback){
        // Copies every storage root from the file location resolver into a list and then into an
        // array, so the selector can browse all of them; with no roots the array is empty.
        ArrayList<String> paths = new ArrayList<String>();
        for (String path: AppContext.getFileLocationResolver().getAllSdCardPaths())
            paths.add(path);
        String[] rootPaths = new String[paths.size()];
        paths.toArray(rootPaths);
        // Only files with jpg or png extensions are offered; the count limit and selectedFiles are
        // passed through unchanged.
        DeviceShell.getInstance().selectMultipleFiles(maxFileCount, new String[] {"jpg", "png"}, selectedFiles, rootPaths, callback);
    }

    /**
     * 选择相簿（各存储根目录下的DCIM目录）中的JPG或PNG图片
     * @param maxFileCount 选择图片的数量
     * @param selectedFiles 已经选择过的图片
     * @param callback 选择完后执行的回调函数
     */
    public void selectAlbumImages(int maxFileCount, ArrayList<String> selectedFiles, Runnable callback){
        ArrayList<String> paths = new ArrayList<String>();
        for (String path: AppContext.getFileLocationResolver().getAllSdCardPaths())
            paths.add(path + "/DCIM");
        String[] rootPaths = new String[paths.size()];
        paths.toArray(rootPaths);
        DeviceShell.getInstance().selectMultipleFiles(maxFileCount, new String[] {"jpg", "png"}, selectedFiles, rootPaths, callback);
    }

    //endregion
}

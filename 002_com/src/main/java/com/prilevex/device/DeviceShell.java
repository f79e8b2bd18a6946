/*
 * Acts as one shared front for device features: audio playback, camera, album, file browsing,
 * audio recording and multi-file selection. Each feature is handed to a swappable implementation;
 * the private constructor installs defaults and the setters replace them. Playback state lives
 * here: play sets the flags and starts a 90 ms progress timer, and the player's completion
 * runnable clears them and may restart. Recording pairs a recorder, a dialog and a poll timer.
 * selectMultipleFiles shows a progress dialog, scans folders in a pooled task, then opens the
 * select-file dialog with the results.
 */
package com.prilevex.device;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prilevex.AppContext;
import com.prilevex.AppEventDispatcher;
import com.prilevex.R;
import com.prilevex.StringHelper;
import com.prilevex.TimeSpan;
import com.prilevex.dialog.ContentDialogListener;
import com.prilevex.dialog.DialogFactory;
import com.prilevex.dialog.DialogQueue;
import com.prilevex.impl.DefaultAlbum;
import com.prilevex.impl.DefaultCamera;
import com.prilevex.impl.DefaultFileBrowser;
import com.prilevex.impl.DefaultPlayer;
import com.prilevex.impl.DefaultRecordDialog;
import com.prilevex.impl.DefaultRecorder;
import com.prilevex.impl.DefaultSelectFileDialog;
import com.prilevex.impl.DefaultVolumnMeter;
import com.prilevex.info.FileQuery;
import com.prilevex.info.FolderInfo;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;
import com.prilevex.timer.TickTimer;
import com.prilevex.view.ViewExtensions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

//描述了使一个设备功能友好，方便，可被定制的用户接口。
public class DeviceShell {
    private Player player;
    private Camera camera;
    private Album album;
    private FileBrowser fileBrowser;
    private Recorder recorder;
    private RecordDialog recordDialog;
    /**
     * onRecordPoll casts the view built from this class to ISetVolumn, so the class has to produce
     * a view that implements it.
     */
    private Class<?> volumnMeterClass;
    /**
     * Set by record and cleared by invokeRecordCallback after it runs, so one recording reports
     * through it once.
     */
    private FileCallback recordCallback;
    private SelectFileDialog selectFileDialog; // 设备管理器允许设置自定义选择文件弹出框
    // 当前播放的音频文件
    private boolean isPlaying;
    /**
     * Set by play and read by each progress event, then cleared in the completion runnable only
     * after the stop event has been dispatched.
     */
    private String playingFilePath;

    /**
     * Generation number of the current repeat run; stopPlaying gives it a new value, which makes
     * any restart that captured the old value do nothing.
     */
    private int repeatSession;
    private boolean repeatPlaying;
    /**
     * Static counter that supplies each new repeatSession value, so no two stops share a number.
     */
    private static int nextRepeatSession;

    /**
     * Created for each playback in play, then stopped and set to null in the player's completion
     * runnable.
     */
    private TickTimer playPollTimer;
    private TickTimer recordPollTimer;

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setFileBrowser(FileBrowser fileBrowser) {
        this.fileBrowser = fileBrowser;
    }

    public void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }

    public void setRecordDialog(RecordDialog recordDialog) {
        this.recordDialog = recordDialog;
    }

    public void setVolumnMeterClass(Class<?> volumnMeterClass) {
        this.volumnMeterClass = volumnMeterClass;
    }
    // 获得相关的“选择文件”对话框-允许修改。
    public SelectFileDialog getSelectFileDialog() {
        return selectFileDialog;
    }

    public void setSelectFileDialog(SelectFileDialog selectFileDialog) {
        this.selectFileDialog = selectFileDialog;
    }

    // 获得当前正在播放的音频文件的路径。
    public String getPlayingFilePath() {
        return this.playingFilePath;
    }

    // 是否正在播放音频文件。
    public boolean isPlaying() {
        return this.isPlaying;
    }
    // 播放一个音频文件。
    public void play(String filePath) {
        play(filePath, false);
    }
    // 重复播放一个音频文件。
    public void playRepeat(String filePath) {
        play(filePath, true);
    }
    // 播放音频文件，可选择重复播放。
    private void play(final String filePath, final boolean repeat) {
        // Only one playback at a time: a call made while playing is ignored, including its repeat
        // flag.
        if (isPlaying()) return;
        // OK to play.
        if (!StringHelper.isNullOrEmpty(filePath)) {
            // The flags are set before player.play, so they are already in place whenever the
            // completion runnable reads them.
            repeatPlaying = repeat;
            isPlaying = true;
            playingFilePath = filePath;
            // 启动音频播放。
            player.play(filePath, new Runnable(){
                @Override
                public void run() {
                    isPlaying = false;
                    playPollTimer.stop();
                    playPollTimer = null;
                    // Dispatched before playingFilePath is cleared so listeners still receive the
                    // finished file's path.
                    AppEventDispatcher.dispatchAppStopPlayingAudio(playingFilePath);
                    playingFilePath = null;
                    // 播放结束-如果要重复播放，则在主线程上重新开始播放。
                    if (repeatPlaying) {
                        // Example: if repeatSession is 3 here and stopPlaying runs before the
                        // posted runnable executes, the field becomes 4 and the check fails.
                        final int finalRepeatSession = repeatSession;

                        // The restart is posted to the main looper instead of being called here,
                        // so it runs after this completion runnable has returned and isPlaying is
                        // false again.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // 仅当期间未调用 stopPlaying 时才重新播放。
                                if (finalRepeatSession == repeatSession) {
                                    play(filePath, true);
                                }
                            }
                        });
                    }
                }
            });
            // 每90毫秒轮询一次，并派发播放进度事件。
            final long startPlayTime = new Date().getTime();
            // The total duration is read once and passed unchanged with every progress event.
            final TimeSpan duration = player.getDuration();
            playPollTimer = new TickTimer(TimeSpan.fromMilliseconds(90.0F), new Runnable() {
                @Override
                public void run() {
                    onPlayPoll(startPlayTime, duration);
                }
            });
            playPollTimer.start();
            AppEventDispatcher.dispatchAppStartPlayingAudio(filePath);
        }
    }

    /**
     * The guard also accepts a pending repeat, so a call made between the end of a track and its
     * posted restart still cancels that restart.
     */
    public void stopPlaying() {
        if (isPlaying() || repeatPlaying) {
            if (repeatPlaying) {
                nextRepeatSession++;
                repeatSession = nextRepeatSession;
                repeatPlaying = false;
            }
            // State is not cleared here; isPlaying, the timer and the path are reset only in the
            // completion runnable passed to player.play.
            player.stop();
        }
    }
    // 播放音频文件时-派发当前播放进度。
    private void onPlayPoll(long startPlayTime, TimeSpan totalTime) {
        // Example: a start time of 1000 and a current time of 1450 give 450 ms.
        int time = (int)(new Date().getTime() - startPlayTime);
        AppEventDispatcher.dispatchAppPlayAudio(playingFilePath, time, totalTime);
    }
    // 拍照使用相机。
    public void takePhoto() {
        // 检查相机是否可用。
        if (!camera.isAvailable()) {
            AppEventDispatcher.dispatchError(R.string.cameraUnavailable);
            return;
        }
        camera.open();
    }
    // 从相册选择照片。
    public void pickPhoto() {
        album.open();
    }
    // 从任何位置拾取文件。
    public void pickFile() {
        fileBrowser.open();
    }
    // 从用户录制音频文件。
    public void record(final TimeSpan duration, FileCallback callback) {
        // 如果当前正在播放音频文件，则停止该音频文件。
        if (playingFilePath != null)
            stopPlaying();

        // 一次只允许记录一次。
        // #检查录音机是否已经在进行。
        if (recorder.isRecording()){
            AppEventDispatcher.dispatchWarning(R.string.recordingAlreadyStarted);
            return;
        }
        // 记录新的回调。
        recordCallback = callback;
        // 启动录制器。 创建一个新的录音和该录音的文件路径。
        final String filePath = AppContext.getFileLocationResolver().getPickedFilePath("mp4");
        recorder.setFilePath(filePath);
        recorder.init();
        if (!recorder.isAvailable()) {
            // Deletes the prepared file and reports null to the caller before the error event.
            invokeRecordCallback(filePath, false);
            AppEventDispatcher.dispatchError(R.string.recorderUnavailable);
            return;
        }
        // 如果可能，创建音量计视图并设置到录音对话框。
        View volumnMeterView = ViewExtensions.createView(volumnMeterClass, AppContext.getContext());
        // When no view is built, the meter view is left as it is, and onRecordPoll skips the
        // volume update while it is null.
        if (volumnMeterView != null)
            recordDialog.setVolumnMeterView(volumnMeterView);
        // The same start time feeds the poll timer, the expiry check and the length check in
        // onRecordComplete.
        final long startRecordTime = new Date().getTime();

        // 每90毫秒轮询一次录音进度。
        recordPollTimer = new TickTimer(TimeSpan.fromMilliseconds(90.0F), new Runnable() {
            @Override
            public void run() {
                onRecordPoll(startRecordTime, duration.getMilliseconds());
            }
        });
        // 显示录音对话框，对话框关闭时执行回调。
        recordDialog.show(new Runnable() {
            @Override
            public void run() {
                // 停止轮询并移除音量计视图。
                if (recordPollTimer != null) {
                    recordPollTimer.stop();
                    recordPollTimer = null;
				}
                // Removing the meter view ends the volume updates for this recording.
                recordDialog.setVolumnMeterView (null);
                // 如果记录仪仍在录制，请手动停止，否则手动完成。
                if (recorder.isRecording()) recorder.stop();
                else onRecordComplete(filePath, startRecordTime);
            }
        });
        // Resets the time the dialog shows before recording begins.
        recordDialog.setTimeInMilliseconds(0);
        recorder.start(duration, new Runnable() {
            @Override
            public void run() {
                // 录音结束时，如果对话框已关闭，则完成录音。
                if (!recordDialog.isOpen()) {
                    onRecordComplete(filePath, startRecordTime);
                }
            }
        });
        recordPollTimer.start();
    }
    // 录音时-更新对话框的时间和音量。
    private void onRecordPoll(long startRecordTime, long duration) {
        // Example: with a duration of 60000, a poll at 60030 ms makes the expiry check below true.
        int time = (int)(new Date().getTime() - startRecordTime);
        // 设置所有记录计时器和波形测量值。
        recordDialog.setTimeInMilliseconds (time);
        if (recordDialog.getVolumnMeterView() != null)
            ((ISetVolumn)recordDialog.getVolumnMeterView()).
                    setVolumnPercent(recorder.getVolumnPercent());
        // 检查记录周期是否已过期-如果已过期，则停止输入，但让对话框保持打开。
        if (time >= duration && recorder.isRecording()) {
            recordDialog.setTimeExpired();
            recorder.stop();
            // Null check because the dialog-close runnable may already have cleared the timer.
            if (recordPollTimer != null) {
                recordPollTimer.stop();
                recordPollTimer = null;
            }
        }
    }
    // 从用户记录文件后-结束记录对话框。
    private void onRecordComplete(String filePath, long startRecordTime) {
        // 检查录音是否有效-录音时长不足1毫秒时无效。
        // 如果记录无效，则处置该文件并显示失败通知。
        int timeElapsed = (int)(new Date().getTime() - startRecordTime);
        if (timeElapsed < 1) {
            invokeRecordCallback(filePath, false);
            AppEventDispatcher.dispatchWarning(R.string.recordingTooShort);
        } else if (!recordDialog.keepRecording()) {
            invokeRecordCallback(filePath, false);
            AppEventDispatcher.dispatchInfo(R.string.recordingCancelled);
        } else {
            invokeRecordCallback(filePath, true);
        }
    }
    // 如果我们没有要保存的记录，则调用记录回调并删除文件。
    private void invokeRecordCallback(String filePath, boolean keep) {
        // With keep false the file is deleted even if no callback is set; with keep true the file
        // is left in place.
        if (!keep && filePath != null)
            new File(filePath).delete();
        if (recordCallback != null) {
            recordCallback.run(!keep ? null : filePath);
            // Cleared after use so a later completion for the same recording does not call it
            // again.
            recordCallback = null;
        }
    }
    // 选择给定文件夹下具有给定扩展名的多个文件。每个文件夹保留的文件数量是有限的。
    public void selectMultipleFiles(int maxFileCount, String[] extensions, ArrayList<String> selectedFiles, String[] rootFolderPaths, final Runnable callback) {
        // 显示加载旋转器，因为查询可能需要一些时间。
        DialogQueue.getInstance().addDialog(DialogFactory.createContentProgressDialog("选择图片", "请稍候", 0, new ContentDialogListener() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onCancelled() {
            }
        }));
        // 在后台任务中查询文件，完成后显示选择对话框。
        SelectFilesTask task = new SelectFilesTask();
        task.maxFileCount = maxFileCount;
        task.extensions = extensions;
        task.selectedFiles = selectedFiles;
        task.rootFolderPaths = rootFolderPaths;
        task.callback = callback;
        TaskPool.obtainConcurrent().addTask(task);
    }
    // 用于查找和处理选择文件的任务。
    class SelectFilesTask extends Task {
        public int maxFileCount;
        public String[] extensions;
        public ArrayList<String> selectedFiles;
        public String[] rootFolderPaths;
        public Runnable callback;
        public ArrayList<FolderInfo> folderInfos;

        public SelectFilesTask() {
            // Both outcomes close the progress dialog; only success shows the overlay.
            setSuccessCallback(new Runnable() {
                @Override
                public void run() {
                    DialogQueue.getInstance().closeDialog();
                    showOverlay();
                }
            });
            setFailCallback(new Runnable() {
                @Override
                public void run() {
                    DialogQueue.getInstance().closeDialog();
                }
            });
        }

        @Override
        public void execute() throws Exception {
            // 要排除的文件夹。
            String[] excludes = new String[]{
                    "Android"
            };
            // 收集各根文件夹下的直接子文件夹。
            ArrayList<File> topLevelFolders = new ArrayList<File>();
            for (String rootFolderPath: rootFolderPaths) {
                // Only direct subfolders are collected; listFiles gives null for a root that is
                // missing or unreadable, and the check below skips it.
                File[] files = new File(rootFolderPath).listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isDirectory();
                    }
                });
                if (files != null) {
                    for (File file: files) {
                        boolean excluded = false;

                        for (String exclude: excludes) {
                            // Matches on the end of the path, so a folder such as /root/Android is
                            // skipped.
                            if (file.getAbsolutePath().endsWith(exclude)) {
                                excluded = true;
                                break;
                            }
                        }
                        if (!excluded)
                            topLevelFolders.add(file);
                    }
                }
            }

            // 查找并处理QQ，它是以不同方式存储文件的主要应用程序。 我们将手动排除它，并基于
            // QQ文件的内部结构应用我们对用户兴趣的手动监督
            String qqPath = null;
            int qqIndex = -1;

            // Only the first matching folder is replaced.
            for (int i = 0; i <= topLevelFolders.size()-1; i++) {
                if (topLevelFolders.get(i).getAbsolutePath().endsWith("tencent")) {
                    qqPath = topLevelFolders.get(i).getAbsolutePath();
                    qqIndex = i;
                    break;
                }
            }
            // 如果存在 tencent 文件夹，则用其中存在的 QQ 子文件夹替换它。
            if (qqIndex >= 0) {
                // Each add at the same index pushes the one before it to the right, so when both
                // subfolders exist the one checked second sits first, in the removed folder's
                // place.
                topLevelFolders.remove(qqIndex);

                if (new File(qqPath + "/QQfile_recv").exists()) {
                    topLevelFolders.add(qqIndex, new File(qqPath + "/QQfile_recv"));
                }
                if (new File(qqPath + "/QQ_Images").exists()) {
                    topLevelFolders.add(qqIndex, new File(qqPath + "/QQ_Images"));
                }

            }
            // 将 DCIM 文件夹排在前面。
            File[] sortedFolders = new File[topLevelFolders.size()];
            topLevelFolders.toArray(sortedFolders);

            Arrays.sort(sortedFolders, new Comparator<File>() {
                @Override
                public int compare(File l, File r) {
                    return l.getAbsolutePath().contains("DCIM") ? -1
						: r.getAbsolutePath().contains("DCIM") ? 1
						: 0;
                }
            });
            // 运行所有查询以填充“选择文件”弹出项。
            folderInfos = new ArrayList<FolderInfo>();

            // Each folder gets its own query: at most 4 files per folder, a minimum file size of
            // 20*1024 = 20480 bytes, and nested-folder removal on; only the first item of its
            // result is used.
            for (File folder: sortedFolders) {
                FileQuery query = new FileQuery();
                query.setExtensions(extensions);
                query.setMaxFileCountEachFolder(4);
                query.setRootFolderPath(folder.getAbsolutePath());
                query.setRemoveNestedFolders(true);
				query.setMinFileSize(20*1024);
                // 获取查询信息并检查是否找到了任何图片文件。
                FolderInfo folderInfo = query.getItems().get(0);
                // Folders with no matching files are dropped, so the dialog lists only folders
                // with content.
                if (folderInfo.getFiles().size() > 0)
                    folderInfos.add(folderInfo);
            }
        }
        // 数据就绪后显示“选择文件”对话框。
        private void showOverlay() {
            // Reads the shell's selectFileDialog at display time, so a dialog set through
            // setSelectFileDialog before the task succeeds is the one shown.
            selectFileDialog.setMaxFileCount( maxFileCount);
            selectFileDialog.setSelectedFiles(selectedFiles);
            selectFileDialog.setExtensions(extensions);
            selectFileDialog.show(folderInfos, new Runnable() {
                @Override
                public void run() {
                    callback.run();
                }
            });
        }
    }

    private static DeviceShell instance = null;

    /**
     * Created lazily on the first call and reused after that; the setters change this one shared
     * instance for every caller.
     */
    public static DeviceShell getInstance() {
        if (instance == null) {
            instance = new DeviceShell();
        }
        return instance;
    }

    /**
     * Private so instances come only from getInstance; it fills every delegate with a default so
     * each feature works before any setter is called.
     */
    private DeviceShell() {
        // 使用默认播放器。
        player = new DefaultPlayer();
        // 使用默认相机。
        camera = new DefaultCamera();
        // 使用相册。
        album = new DefaultAlbum();
        // 使用文件浏览器。
        fileBrowser = new DefaultFileBrowser();
        // 使用默认录制器。
        recorder = new DefaultRecorder();
        // 使用默认记录对话框。
        recordDialog = new DefaultRecordDialog();
        // 使用默认的交互式音量仪表。
        volumnMeterClass = DefaultVolumnMeter.class;
        // 使用默认的选择文件弹出对话框。
        selectFileDialog = new DefaultSelectFileDialog();
    }
}

/*
 * Runs a picker in which the user selects files from several folders. Folders and files are
 * wrapped in view models (Folder, File), and the configurable view classes render them. show
 * stores the folders and callback, hands this dialog to SelectFileDialogOverlay through a static
 * setter and pushes that screen. While the screen is open, the overlay edits the caller's
 * selected-path list in place. close either keeps those edits and runs the callback, or restores
 * the list from the snapshot taken in setSelectedFiles. setSelectedFiles must be called before
 * show, because building file view models reads the selected list.
 */
package com.prilevex.impl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.R;
import com.prilevex.controls.ImageBox;
import com.prilevex.device.SelectFileDialog;
import com.prilevex.info.FileInfo;
import com.prilevex.info.FolderInfo;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.prilevex.mvvm.IView;
import com.prilevex.mvvm.IViewModel;
import com.prilevex.view.ViewExtensions;

import java.util.ArrayList;

public class DefaultSelectFileDialog extends SelectFileDialog {
	private int maxFileCount;
	private ArrayList<FolderInfo> folders;
	private String[] extensions;
	private ArrayList<String> selectedFiles;
	/**
	 * Snapshot of the selected paths as they were when handed in; close copies it back into the
	 * caller's list when the dialog is dismissed without confirming.
	 */
	private ArrayList<String> copiedSelectedFiles;
	private Runnable callback;
	private Class<?> folderViewClass = DefaultFolderView.class;
	private Class<?> fileViewClass = DefaultFileView.class;
	
	public void setFolderViewClass(Class<?> folderViewClass) {
		this.folderViewClass = folderViewClass;
	}
	
	public void setFileViewClass(Class<?> fileViewClass) {
		this.fileViewClass = fileViewClass;
	}
	
	public int getMaxFileCount() {
		return maxFileCount;
	}
	
	/**
	 * Builds fresh Folder view models on every call, so per-folder state such as isAllFilesLoaded
	 * or selectedFileCount is not shared between two calls.
	 */
	public ArrayList<Folder> getFolders() {
		ArrayList<Folder> folderVMs = new ArrayList<Folder>();
		for(FolderInfo fi: folders) {
			Folder fvm = new Folder();
			fvm.setName(fi.getName());
			fvm.folder = fi;
			fvm.files = new ArrayList<File>();
			fvm.setFiles(fi.getFiles());
			folderVMs.add(fvm);
		}
		return folderVMs;
	}

	@Override
	public ArrayList<String> getSelectedFiles() {
		return this.selectedFiles;
	}
	
	//Implementation of SelectFileDialog interface-----------------
	
	@Override
	public void setSelectedFiles(ArrayList<String> selectedFiles) {
		// Keeps the caller's own list rather than a copy, so selections made in the overlay show
		// up directly in the list the caller holds.
		this.selectedFiles = selectedFiles;
		copiedSelectedFiles = new ArrayList<String>();
		for(String s: selectedFiles) {
			copiedSelectedFiles.add(s);
		}
	}
	
	@Override
	public void setMaxFileCount(int count) {
		this.maxFileCount = count;
	}
	
	@Override
	public void setExtensions(String... extensions) {
		this.extensions = extensions;
	}
	
	@Override
	public void show(ArrayList<FolderInfo> folders, Runnable callback) {
		this.callback = callback;
		this.folders = folders;
		// The overlay reads the dialog from a static field, so it must be set before the screen is
		// pushed.
		SelectFileDialogOverlay.setDialog(this);
		L.push(SelectFileDialogOverlay.class);
	}
	
	public void close(boolean buttonClicked) {
		// Cancel path: the list is cleared and refilled rather than reassigned, so the caller's
		// list object goes back to its original contents.
		if(buttonClicked == false) {
			//Restore the selected file list
			selectedFiles.clear();
			for(String s: copiedSelectedFiles) {
				selectedFiles.add(s);
			}
		}
		// Drops the reference after either path, so setSelectedFiles must be called again before
		// the next show.
		selectedFiles = null;
		SelectFileDialogOverlay.setDialog(null);
		// The callback runs only on confirmation and is then released, so a cancelled dialog never
		// notifies the caller.
		if(buttonClicked)
			this.callback.run();
		callback = null;
	}
	
	public class Folder implements IViewModel {
 		public FolderInfo folder;
		public String name;
		public ArrayList<File> files;
		public int selectedFileCount;
		public boolean isAllFilesLoaded;
		
		@Override
		public Class<?> getViewClass() {
			return folderViewClass;
		}
		
		public void loadAllFiles() {
			// The flag is set before loading, so later calls return at once even when the folder
			// has no files.
			if(isAllFilesLoaded) return;
			isAllFilesLoaded = true;
			// Reloads the folder with the configured extensions and then rebuilds the File list
			// from the result, replacing the files set in getFolders.
			folder.loadAllFiles(extensions);
			setFiles(folder.getFiles());
		}
		
		public void setFiles(ArrayList<FileInfo> files) {
			this.files = new ArrayList<File>();
			for(FileInfo fi: files) {
				File file = new File();
				file.file = fi;
				file.setName();
				//检测此文件是否被选中
				file.isSelected = selectedFiles.contains(fi.getPath());
				this.files.add(file);
			}
		}

		public void setName(String folderPath) {
			// Two specific folder names get fixed display labels; every other name is shown
			// unchanged.
			if(folderPath.equals("QQ_Images")) {
				name = "QQ聊天图片";
			} else if(folderPath.equals("QQfile_recv")) {
				name = "QQ传输图片";
			} else {
				name = folderPath;
			}
		}
	}

	public class File implements IViewModel {
		public FileInfo file;
		//Use shorter name instead of the full path
		public String name;
		public boolean isSelected;
		
		@Override
		public Class<?> getViewClass() {
			return fileViewClass;
		}
		
		public void setName() {
			String fullFileName = file.getPath();
			int startIndex = fullFileName.lastIndexOf('/');
			int endIndex = fullFileName.lastIndexOf('.');
			// Takes the text between the last '/' and the last '.', so "/dcim/a.b.jpg" gives
			// "a.b"; a path with no dot after its last slash, such as "/dcim/photo", keeps the
			// full path.
			if(startIndex >= 0 && endIndex > startIndex)
 				name = fullFileName.substring(startIndex + 1, endIndex);
			else
				name = fullFileName;
			// A name that looks generated is replaced with a fixed placeholder label.
			if(testIfGuid(name)) {
				//it's Guid
				name = "未命名";
			}
		}

		private boolean testIfGuid(String s) {
			// Only names of exactly 32 characters, made up entirely of digits and lowercase
			// letters, pass the test.
			if(s.length() != 32) return false;
			for(int i = 0; i <= s.length() - 1; i++) {
				char ch = s.charAt(i);
				if(ch >= '0' && ch <= '9'
						|| ch >= 'a' && ch <= 'z')
					continue;
				else return false;
			}
			return true;
		}
	}
	
	//Simple default views
	static class DefaultFolderView extends FolderView {
		private ImageBox primaryImageBox;
		private TextView folderNameTextView;
		
		public DefaultFolderView(Context context) {
			super(context);
			//初始化
            ViewExtensions.loadLayout(this, R.layout.selectmultiplefiles_default_folder_view);			
            this.primaryImageBox = (ImageBox) this.findViewById(R.id.primaryImageBox);
            this.folderNameTextView = (TextView) this.findViewById(R.id.folderNameTextView);
            
            // Applies the same 1024 * 1024 limit setting that the file cells use.
            this.primaryImageBox.getSource().setLimitSize(1024 * 1024);
		}
		
		@Override
		protected void bindFolder(Folder viewModel) {
			// The folder's first file serves as its thumbnail; an empty folder passes null
			// instead.
			this.primaryImageBox.getSource().setFilePath(viewModel.files.size() > 0?viewModel.files.get(0).file.getPath(): null);
			this.folderNameTextView.setText(viewModel.name);
		}
	}
	
	static class DefaultFileView extends FileView {
		private ImageBox imageBox;
		private ImageView selectedImageView;
		private TextView fileNameTextView;
		
		public DefaultFileView(Context context) {
			super(context);
			//初始化
            ViewExtensions.loadLayout(this, R.layout.selectmultiplefiles_default_file_view);			
            this.imageBox = (ImageBox) this.findViewById(R.id.imageBox);
            this.selectedImageView = (ImageView) this.findViewById(R.id.selectedImageView);
            this.fileNameTextView = (TextView) this.findViewById(R.id.fileNameTextView);
            this.imageBox.getSource().setLimitSize(1024 * 1024);
            int w,h;
            int spacing = 10;
            // Each image is about one third of the screen width, so a 1080-pixel screen gives
            // (1080 - 10) / 3 = 356 pixels; the height is set equal to that.
            w = (ScreenInfo.get().widthPixel - spacing) / 3;
			h = w;
			this.imageBox.getLayoutParams().height = h;
		}
		
		@Override
		public void bindFile(File data) {
			this.selectedImageView.setVisibility(data.isSelected? View.VISIBLE: View.INVISIBLE);
			this.imageBox.getSource().setFilePath(data.file.getPath());
			this.fileNameTextView.setText(data.name);
		}
	}

	public abstract static class FileView extends FrameLayout implements IView {
		public FileView(Context context) {
			super(context);
		}

		@Override
		public void bind(Object data) {
			// The cast fails with ClassCastException if the item bound to this cell is not a File.
			bindFile((File) data);
		}

		public abstract void bindFile(File file);
	}

	public abstract static class FolderView extends FrameLayout implements IView {
		public FolderView(Context context) {
			super(context);
		}

		@Override
		public void bind(Object data) {
			bindFolder((Folder) data);
		}

		protected abstract void bindFolder(Folder folder);
	}

}

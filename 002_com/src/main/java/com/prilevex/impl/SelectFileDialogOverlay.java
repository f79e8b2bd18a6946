/*
 * Displays a selection screen that gets its data from the DefaultSelectFileDialog placed in a
 * static field by setDialog before the screen opens. With one folder it goes straight to that
 * folder's file grid; otherwise it shows a folder list, and picking a folder swaps the list for
 * the file grid. Tapping a file toggles it in the dialog's selected-path list within the max
 * count. Confirm, cancel and back first step back from the grid to the list when there are several
 * folders. Otherwise they close the screen, and onDestroy then tells the dialog whether the user
 * confirmed.
 */
package com.prilevex.impl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.prilevex.R;
import com.prilevex.controls.ListBox;
import com.prilevex.impl.DefaultSelectFileDialog.File;
import com.prilevex.impl.DefaultSelectFileDialog.FileView;
import com.prilevex.impl.DefaultSelectFileDialog.Folder;
import com.prilevex.info.ScreenInfo;
import com.prilevex.itemsbox.GridLayout;
import com.prilevex.itemsbox.ItemsBox;
import com.prilevex.lib.L;

public class SelectFileDialogOverlay extends Activity {
	private FrameLayout container;
	private ListBox folderListBox;
	private ItemsBox fileItemsBox;
	private Button confirmButton, cancelButton;
	/**
	 * Static, so every instance of this screen sees whichever dialog was set last; it is null
	 * after the dialog closes.
	 */
	private static DefaultSelectFileDialog dialog;
	private boolean isConfirmed, isOneFolder;
	private Folder selectedFolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setTitle("选择图片");
		this.initialize();
        // A single folder skips the folder list; isOneFolder also stops hideFileItems from ever
        // returning to a list that was never filled.
        if(this.dialog.getFolders().size() == 1) {
        	this.isOneFolder = true;
        	this.selectedFolder = this.dialog.getFolders().get(0);
        	this.showFileList();
        } else {
        	this.folderListBox.setItems(this.dialog.getFolders());
        }
	}
 
    /**
     * 初始化选择多个文件的窗口（弹出窗口）
     */
    private void initialize() {
        this.setContentView(R.layout.select_file_dialog_overlay);
       
        this.container = (FrameLayout)this.findViewById(R.id.container);
        this.initFolderItemsBox();
        this.initFileItemsBox();
        this.confirmButton = (Button) this.findViewById(R.id.confirmButton);
		this.cancelButton = (Button) this.findViewById(R.id.cancelButton);
		
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first press inside a folder only returns to the folder list; a second press
				// confirms and pops the screen.
				if(SelectFileDialogOverlay.this.hideFileItems() == false) {
					SelectFileDialogOverlay.this.isConfirmed = true; 
					L.pop();
				} 
			}
		});
		
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(SelectFileDialogOverlay.this.hideFileItems() == false) { 
					SelectFileDialogOverlay.this.isConfirmed = false; 
					L.pop();
				}
			}
		});
	}
    
    private void initFolderItemsBox() {
    	this.folderListBox = new ListBox(this);
    	this.folderListBox.setBackgroundColor(Color.BLACK);
    	this.folderListBox.removeLine();
    	this.container.addView(this.folderListBox);
    	this.folderListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox itemsBox, Object data) {
				SelectFileDialogOverlay.this.selectedFolder = (Folder)data;
				SelectFileDialogOverlay.this.showFileList();
			}
		});
    }
    
    private void initFileItemsBox() {
    	GridLayout layout = new GridLayout(this);
        //每行3列
        layout.setColumnCount(3);
        int w,h;
        int spacing = 10;
        // The row height is one third of the width minus two gaps, plus two gaps: on a 1080-pixel
        // screen, (1080 - 20) / 3 = 353, giving rows of 373 pixels.
        w = (ScreenInfo.get().widthPixel - spacing * 2) / 3;
        h = w + spacing * 2;
        layout.setRowHeight(h); 
        this.fileItemsBox = new ItemsBox(this);
        this.fileItemsBox.setLayout(layout);
        //Space between the cells
        this.fileItemsBox.setCellSpacing(spacing);
        this.fileItemsBox.setBackgroundColor(Color.BLACK);
        // The grid starts hidden and is shown only by showFileList.
        this.fileItemsBox.setVisibility(View.GONE);
        this.container.addView(this.fileItemsBox);
    	
        this.fileItemsBox.setOnItemClickListener(new ItemsBox.OnItemClickListener() {
			@Override
			public void onItemClick(ItemsBox itemsBox, Object data) {
				SelectFileDialogOverlay.this.toggleSelectFile(
						(FileView)SelectFileDialogOverlay.this.fileItemsBox.getCellForItem(data),
						(File)data);
			}
		}); 
    }

    /**
     * 设置SelectFileDialogOverlay使用的dialog
     * @param dialog dialog
     */
	public static void setDialog(DefaultSelectFileDialog dialog) {
		SelectFileDialogOverlay.dialog = dialog;
	}
	
	//Show all files in the selected folder
	private void showFileList() {
		//Load all files of the selected folder
		this.selectedFolder.loadAllFiles();
		//Show all files in the selected folder
		this.fileItemsBox.setItems(this.selectedFolder.files);
		this.fileItemsBox.scrollToStart(false);
		this.fileItemsBox.setVisibility(View.VISIBLE);
		this.folderListBox.setVisibility(View.GONE);
	}
	
	private void toggleSelectFile(FileView fileView, File file) {
		//Refuse to select more files than the limit allows
		if(this.dialog.getSelectedFiles().size() == this.dialog.getMaxFileCount() &&
				file.isSelected == false) {
			L.dialog.showMessage(String.format("最多只能选择%d张图片", this.dialog.getMaxFileCount()));
		} else {
			file.isSelected = !file.isSelected;
			fileView.bind(file);
			if(file.isSelected) {
				this.selectedFolder.selectedFileCount++;
				// Skips a path that is already in the list, so the same file is never added twice.
				if(this.dialog.getSelectedFiles().contains(file.file.getPath()) == false)
					this.dialog.getSelectedFiles().add(file.file.getPath());
			} else {
				this.selectedFolder.selectedFileCount--;
				this.dialog.getSelectedFiles().remove(file.file.getPath());
			}
		}
	}
	
	private boolean hideFileItems() {
		//Return to the folder list
		if(this.isOneFolder == false && 
				this.fileItemsBox.getVisibility() == View.VISIBLE) {
			this.fileItemsBox.setVisibility(View.GONE);
			this.folderListBox.setVisibility(View.VISIBLE);
			// Rebinds the folder list so that it reflects the changes made while inside a folder.
			this.folderListBox.bind();
			return true;
		} else {
			return false;
		}
	}
	
	@Override //当Activity被销毁的时候，需要通知dialog保存选择结果，或者还原选中的文件列表。
	protected void onDestroy() {
		super.onDestroy();
		// Runs however the screen ends; isConfirmed is true only after the confirm button, so the
		// back key and the cancel button both restore the earlier selection.
		this.dialog.close(this.isConfirmed);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the file grid; it closes the screen only from the folder list or from
		// a single-folder grid.
		if(this.hideFileItems() == false) {
			super.onBackPressed();
		}
	}
}

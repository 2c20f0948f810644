/*
 * A non-cancelable advert dialog for a group check entrance. Tapping the picture opens a link
 * built from the entrance's batch id, or a general link when no entrance was given, and tapping
 * the close icon only dismisses. The entrance travels as a Serializable argument put by
 * newInstance and read back in onCreateDialog. Because getLayoutId is 0, the base onCreateView
 * adds no content and the whole view is built into an AlertDialog here.
 */
package com.zalvafen.vhealth.ui.widget.dialogf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.bodycheck.GroupCheckEntranceInfo;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

public class BCDialogF extends BaseDialogFragment {
	private GroupCheckEntranceInfo groupCheckInfo;
	public static BCDialogF create(GroupCheckEntranceInfo groupCheckInfo) {
		return newInstance(groupCheckInfo);
	}

	public static BCDialogF newInstance(GroupCheckEntranceInfo groupCheckInfo) {
		BCDialogF fragment = new BCDialogF();
		Bundle b = new Bundle();
		// The key must match the one read back in onCreateDialog.
		b.putSerializable("GroupCheckEntranceInfo", groupCheckInfo);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public void onStart() {
		// Runs after the base onStart, whose full-screen step is skipped because isFullScreen is
		// false, and then sizes the window to its content at the centre.
		super.onStart();
		//调整宽高
		Window window = getDialog().getWindow();
		if (window != null) {
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.gravity = Gravity.CENTER;
			wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wlp);
		}
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		groupCheckInfo = (GroupCheckEntranceInfo) getArguments().getSerializable("GroupCheckEntranceInfo");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BlackProgressDialog);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_advert, null);
		ImageView iv_advert_url = (ImageView) view.findViewById(R.id.iv_advert_url);
		ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
		iv_advert_url.setOnClickListener(this);
		img_close.setOnClickListener(this);
		// Back key and outside taps do not close it, so the close icon and the picture are the
		// only ways out.
		this.setCancelable(false);
		builder.setView(view);
		return builder.create();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_close:
			dismissDialog(getActivity());
			break;
		case R.id.iv_advert_url:
			// A null entrance, as from create(null), falls back to the general link.
			if(groupCheckInfo != null){
				UriLinkHelper.openLink(YjkApplication.getContext(),App5Url.BC_GROUP_URL+groupCheckInfo.getGroupsBatchId());
			}
			else{
				UriLinkHelper.openLink(YjkApplication.getContext(), App5Url.BC_WEB_URL);
			}
			dismissDialog(getActivity());
			break;
		}
	}


	public void show(Activity activity) {
		// A fixed tag replaces the class-name tag used by the base show(Activity).
		showDialog(activity, "advertDialogF");
	}


}

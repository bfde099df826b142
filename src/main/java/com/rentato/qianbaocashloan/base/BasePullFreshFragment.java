/*
 * Fragment counterpart of the pull-to-refresh base: onCreateView inflates the same fragment_base
 * layout, keeps its root in parentView, empties the scroll view and uses this fragment as click
 * listener for the title-bar views. getCN returns the concrete class name, so each page gets its
 * own tag. Pulling down only refreshes the last-updated label.
 */
package com.rentato.qianbaocashloan.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.library.PullToRefreshBase;
import com.rentato.qianbaocashloan.library.PullToRefreshScrollView;
import com.rentato.qianbaocashloan.tools.FormatUtil;

public class BasePullFreshFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	public PullToRefreshScrollView pull_scrollview;
	public ScrollView scrollview;

	public ImageView iv_back;
	public TextView tv_title;
	public TextView tv_edit;

	private LinearLayout actionbar;
 
	public View parentView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself; attaching
		// here as well would add it twice.
		parentView = inflater.inflate(R.layout.fragment_base, container, false);

		pull_scrollview = (PullToRefreshScrollView) parentView
				.findViewById(R.id.pull_scrollview);
		pull_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_scrollview.setOnRefreshListener(this);

		this.scrollview = pull_scrollview.getRefreshableView();
		// Turns off the overscroll effect, whereas the activity variant disables the library's
		// overscroll pull instead.
		scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollview.removeAllViews();

		// The title bar here is the LinearLayout layout_titlebar, not the rl layout used by the
		// activity variant.
		actionbar = (LinearLayout) parentView
				.findViewById(R.id.layout_titlebar);
		iv_back = (ImageView) actionbar.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tv_title = (TextView) actionbar.findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);

		tv_edit = (TextView) actionbar.findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);


		return parentView;
	}

	/**
	 * 设置actionbar是否可见
	 */
	public void setActionBarVisible(int visible) {
		actionbar.setVisibility(visible);
	}

	/**
	 * 设置界面的最后更新时间
	 */
	public void setLastUpdateTime() {
		String text = FormatUtil.formatDateTime(System.currentTimeMillis(),
				"MM-dd HH:mm");
		pull_scrollview.setLastUpdatedLabel(text);
	}

	@Override
	public void LogoutCallback(boolean loginS){};

	@Override
	public String getCN() {
		// getClass gives the runtime subclass, not this base class.
		return this.getClass().getName();
	}

	/**
	 * Removes parentView from its parent container before the usual view teardown.
	 */
	@Override
	public void onDestroyView() {
		((ViewGroup) parentView.getParent()).removeView(parentView);
		super.onDestroyView();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setLastUpdateTime();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}


}

/*
 * Activity base that shows a pull-to-refresh scroll view under a custom title bar and empties the
 * scroll view so pages can add their content in code. The back, title and edit views use this
 * activity as their click listener. Pulling down only updates the last-updated label here; pulling
 * up and clicks do nothing.
 */
package com.rentato.qianbaocashloan.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.library.PullToRefreshBase;
import com.rentato.qianbaocashloan.library.PullToRefreshScrollView;
import com.rentato.qianbaocashloan.tools.FormatUtil;

public class BasePullFreshActivity extends BaseCommActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	public PullToRefreshScrollView pull_scrollview;
	public ScrollView scrollview;

	public ImageView iv_back;
	public TextView tv_title;
	public TextView tv_edit;

	private RelativeLayout actionbar;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fragment_base must contain pull_scrollview and rl holding iv_back, tv_title and tv_edit;
		// a missing id makes findViewById return null and the calls below throw.
		setContentView(R.layout.fragment_base);

		pull_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		pull_scrollview.setOnRefreshListener(this);
		this.scrollview = pull_scrollview.getRefreshableView();
		// Only pulling from the top is enabled, so onPullUpToRefresh is not reached in this mode.
		pull_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_scrollview.setPullToRefreshOverScrollEnabled(false);
		// fillViewport stretches short content to the visible height of the scroll view.
		scrollview.setFillViewport(true);
		// Drops whatever the layout placed inside the scroll view, so it starts empty for content
		// added later.
		scrollview.removeAllViews();

		actionbar = (RelativeLayout) findViewById(R.id.rl);
		iv_back = (ImageView) actionbar.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tv_title = (TextView) actionbar.findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);

		tv_edit = (TextView) actionbar.findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);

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
		// Formats the current time as month-day and hour:minute on a 24-hour clock.
		String text = FormatUtil.formatDateTime(System.currentTimeMillis(),
				"MM-dd HH:mm");
		pull_scrollview.setLastUpdatedLabel(text);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setLastUpdateTime();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public String getCN() {
		// Returns null rather than a class name, unlike BasePullFreshFragment.
		return null;
	}

	@Override
	public void onNoDoubleClick(View v) {

	}

}

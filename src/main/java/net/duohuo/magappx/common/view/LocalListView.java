/*
 * Extends a pull-to-refresh list so that releasing the header or footer past a threshold starts a
 * loading animation in a 60dp box, then asks the page adapter to refresh or load the next page.
 * When the public isHasMore flag is true, both gestures finish through onTopBack or onUpdateBottom
 * without calling the adapter.
 */
package net.duohuo.magappx.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.duohuo.core.util.IUtil;
import net.weiyangshuo.R;

public class LocalListView extends MagListView {
	public boolean isHasMore = false;

	public LocalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean onTopUp(float rate) {
		// For example, rate 0.85 gives 1.02 and starts loading, while rate 0.8 gives 0.96 and
		// cancels, so the header fires from about rate 0.834.
		if (rate * 1.2f >= 1.0f) {
			((ImageView) topBox.findViewById(R.id.array))
					.setImageResource(R.drawable.pull_refresh_loading_anim);
			((AnimationDrawable) ((ImageView) topBox.findViewById(R.id.array))
					.getDrawable()).start();
			ViewGroup.LayoutParams topBoxParams = topBox.getLayoutParams();
			topBoxParams.height = IUtil.dip2px(getContext(), 60);
			topBox.setLayoutParams(topBoxParams);
			((TextView) topBox.findViewById(R.id.tips)).setText("加载中...");

			// With no adapter, the header reports completion at once instead of refreshing.
			if (getPageAdapter() == null) {
				onTopBack(true, "刷新完成");
			} else if (isHasMore) {
				onTopBack(true, "刷新完成");
			} else {
				getPageAdapter().refresh();
			}
			return true;
		}
		onTopBack(false, "取消刷新");
		return true;
	}
	
	@Override
	public boolean onBottomUp(float rate){
		// The footer fires at 0.8, which is lower than the header's threshold; if footBox is null,
		// it still returns true and does nothing.
		if (rate >= 0.8) {
			if (footBox != null) {
				((ImageView) footBox.findViewById(R.id.array))
				.setImageResource(R.drawable.pull_refresh_loading_anim);
				((AnimationDrawable) ((ImageView) footBox.findViewById(R.id.array))
						.getDrawable()).start();
				ViewGroup.LayoutParams footBoxParams = footBox.getLayoutParams();
				footBoxParams.height = IUtil.dip2px(getContext(), 60);
				footBox.setLayoutParams(footBoxParams);
				footBox.findViewById(R.id.tips).setVisibility(View.GONE);
				
				if (isHasMore) {
					onUpdateBottom(0.0f);
				} else {
					// When the adapter reports no more pages, the footer resets to zero height
					// ratio.
					if (getPageAdapter() != null && getPageAdapter().hasMore()) {
						getPageAdapter().next();
					} else {
						onUpdateBottom(0.0f);
					}
				}
			}
			return true;
		}
		onUpdateBottom(0.0f);
		// Unlike onTopUp, a release below the threshold returns false.
		return false;
	}
	
}

/*
 * A list view with pull boxes, added as header and footer, that stretch as the user drags past
 * either end. Touch dispatch decides once per gesture whether to scroll normally or to track a
 * pull. Pulls resize the boxes and, on release, hand the drag ratio to the subclass's onTopUp or
 * onBottomUp. Data changes reset both boxes.
 */
package net.duohuo.magappx.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.duohuo.core.util.IUtil;
import net.weiyangshuo.R;

public abstract class MagListView extends ListView {
	protected View topBox, footBox;
	PageAdapter pageAdapter;
	float boxHeight, downY;
	int pull; // 1 top pull, -1 bottom pull, 2 scroll

	public interface PageAdapter extends ListAdapter {
		void refresh();
		void next();
		boolean hasMore();
	}

	public MagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boxHeight = IUtil.dip2px(context, 60);
		addHeaderView(topBox = LayoutInflater.from(context).inflate(R.layout.pull_box, this, false), null, false);
		addFooterView(footBox = LayoutInflater.from(context).inflate(R.layout.pull_box, this, false), null, false);
	}

	public abstract boolean onTopUp(float rate);

	public abstract boolean onBottomUp(float rate);

	@Override
	public void setAdapter(ListAdapter adapter) {
		pageAdapter = adapter instanceof PageAdapter ? (PageAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	public PageAdapter getPageAdapter() {
		return pageAdapter;
	}

	public void onTopBack(boolean success, String tips) {
		((TextView) topBox.findViewById(R.id.tips)).setText(tips);
		setHeight(topBox, 0);
	}

	public void onUpdateBottom(float rate) {
		setHeight(footBox, rate);
	}

	void setHeight(View box, float rate) {
		box.getLayoutParams().height = Math.max(1, (int) (rate * boxHeight));
		box.requestLayout();
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		onTopBack(true, "刷新完成");
		onUpdateBottom(0.0f);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float dy = ev.getY() - downY;
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pull = 0;
		} else if (pull == 0 && Math.abs(dy) > boxHeight / 8) { // 7.5dp, the touch slop
			// A pull starts only when the list can't scroll that way: a positive dy at the top
			// gives a top pull (1), and a negative dy at the bottom gives a bottom pull (-1).
			pull = canScrollList((int) -dy) ? 2 : dy > 0 ? 1 : -1;
			if (pull < 2) {
				// Cancels the list's own handling of the gesture, so items stop tracking the
				// finger once a pull starts.
				super.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
			}
		}
		// Unclassified (0) and scroll (2) gestures go to the list unchanged.
		if (pull % 2 == 0) {
			return super.dispatchTouchEvent(ev);
		}
		// Ratio of drag to box height, positive in the pull direction; for example, a 90dp drag
		// with a 60dp box gives 1.5.
		float rate = dy * pull / boxHeight;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			return pull > 0 ? onTopUp(rate) : onBottomUp(rate);
		}
		if (pull > 0) {
			setHeight(topBox, rate);
		} else {
			onUpdateBottom(rate);
		}
		return true;
	}
}

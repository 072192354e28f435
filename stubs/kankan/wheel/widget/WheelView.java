// Stand-in for the kankan wheel picker library (not served by any registry): only what the app calls.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A wheel picker showing the text of its current item; a vertical drag turns it one item per
 * text line.
 */
public class WheelView extends View {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private AbstractWheelTextAdapter adapter;

	private int currentItem;

	private boolean cyclic;

	/** Where the current drag started or last turned the wheel. */
	private float dragY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
				context.getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	/** Makes the wheel cyclic or not: past the last item of a cyclic wheel comes the first. */
	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
	}

	/** Sets the adapter giving the items. */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	/**
	 * Sets the current item. A cyclic wheel wraps an index out of range, another one ignores it;
	 * a change tells the changing listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int oldItem = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, oldItem, index);
			}
			invalidate();
		}
	}

	/** Adds a listener told when the current item changes. */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter != null && adapter.getItemsCount() > 0) {
			canvas.drawText(adapter.getText(currentItem).toString(), getWidth() / 2f,
					(getHeight() - paint.ascent() - paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int steps = (int) ((dragY - event.getY()) / paint.getFontSpacing());
			if (steps != 0) {
				dragY -= steps * paint.getFontSpacing();
				setCurrentItem(currentItem + steps);
			}
		}
		return true;
	}
}

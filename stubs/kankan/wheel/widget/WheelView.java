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
 * text line. The one-letter names are those of the shrunk build the app was compiled against.
 */
public class WheelView extends View {

	private final List<b> changingListeners = new ArrayList<b>();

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

	/** Makes the wheel cyclic: past the last item comes the first. */
	public void a() {
		cyclic = true;
	}

	/** Sets the adapter giving the items. */
	public void a(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	/**
	 * Sets the current item. A cyclic wheel wraps an index out of range, another one ignores it;
	 * a change tells the changing listeners.
	 */
	public void a(int index) {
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
			currentItem = index;
			for (b listener : changingListeners) {
				listener.a(index);
			}
			invalidate();
		}
	}

	/** Adds a listener told when the current item changes. */
	public void a(b listener) {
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
				a(currentItem + steps);
			}
		}
		return true;
	}
}

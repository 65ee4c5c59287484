/*
 * The constructor fixes mode at 1, so in this code only onScroll starts a drag. onTouch feeds
 * events to the gesture detector while dragging is enabled and idle. onDown hit-tests the handle
 * and records the row's position and offset. onScroll starts the drag once vertical movement
 * passes the touch slop. The float view is created as a row snapshot and released through
 * onDestroyFloatView.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.braleria.weightwar.CSVReorderListView;
import com.braleria.weightwar.R;

// Starts dragging a row of a CSVReorderListView when its handle is touched;
// mode 0 starts on touch down, 1 on vertical scroll, 2 on long press.
public final class ListReorderTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener, ReorderHandler {
   public final ListView listView;
   public final CSVReorderListView reorderList;
   public int downX;
   public int downY;
   public boolean touchDown;
   public boolean dragging;
   public Bitmap dragBitmap;
   public ImageView dragImage;
   public final int touchSlop;
   public int dragColor;
   public int offsetX;
   public int offsetY;
   /**
    * Adapter position under the handle from the last onDown, or -1 when the touch missed a handle.
    */
   public int position;
   public final int[] location;
   public final GestureDetector gestureDetector;
   public final Integer handleId;
   public final int mode;

   public ListReorderTouchListener(CSVReorderListView list) {
	   this.listView = list;
	   // Opaque black (0xFF000000) behind the row snapshot.
	   this.dragColor = -16777216;
	   this.position = -1;
	   this.touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
	   this.location = new int[2];
	   this.gestureDetector = new GestureDetector(list.getContext(), this);
	   this.reorderList = list;
	   this.handleId = R.id.listrow_reorder_handle;
	   list.setDragHandleId(R.id.listrow_reorder_handle);
	   this.mode = 1;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
	   Integer handle = this.handleId;
	   CSVReorderListView list = this.reorderList;
	   int hitPosition;
	   if (handle != null) {
	       int x = (int)event.getX();
	       int y = (int)event.getY();
	       int headerCount = list.getHeaderViewsCount();
		   int footerCount = list.getFooterViewsCount();
		   int count = list.getCount();
		   hitPosition = list.pointToPosition(x, y);
		   
		   // Header and footer rows never start drags, because the hit must lie in [headerCount,
		   // count - footerCount). With 1 header, 10 rows and 1 footer, count is 12 and positions
		   // 1 to 10 qualify.
		   if (hitPosition != -1 && hitPosition >= headerCount && hitPosition < count - footerCount) {
				// getChildAt takes an index among the visible children, so the first visible
				// position is subtracted.
				View child = list.getChildAt(hitPosition - list.getFirstVisiblePosition());
				int rawX = (int)event.getRawX();
				int rawY = (int)event.getRawY();
				View handleView;
				// A handle id of 0 makes the whole row the handle.
				if (handle.intValue() == 0) {
					handleView = child;
				} else {
					handleView = child.findViewById(handle);
				}
				
				if (handleView != null) {
					int[] loc = this.location;
					handleView.getLocationOnScreen(loc);
					// Because the comparisons are strict, a touch on the handle's edge pixels does
					// not count.
					if (rawX > loc[0] && rawY > loc[1] && rawX < handleView.getWidth() + loc[0]
							&& rawY < handleView.getHeight() + loc[1]) {
						// The row's top-left corner is stored so startDrag receives the touch
						// point relative to the row.
						this.offsetX = child.getLeft();
						this.offsetY = child.getTop();
					} else {
						hitPosition = -1;
					}
				} else {
					hitPosition = -1;
				}
			} else {
				hitPosition = -1;
			}
	    } else {
	       hitPosition = -1;
	    }
	   
	   this.position = hitPosition;
	   if (hitPosition != -1 && this.mode == 0) {
	      int dragX = (int)event.getX() - this.offsetX;
	      int dragY = (int)event.getY() - this.offsetY;
	      // startDrag takes a data index, hence the header count is subtracted.
	      this.dragging = list.startDrag(hitPosition - list.getHeaderViewsCount(), dragX, dragY);
	   }

	   this.touchDown = true;
	   return true;
   }

   @Override
   public final void onShowPress(MotionEvent event) {
   }

   @Override
   public final boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
      return false;
   }

   @Override
   public final void onLongPress(MotionEvent event) {
      if (this.position != -1 && this.mode == 2) {
         CSVReorderListView list = this.reorderList;
    	 list.performHapticFeedback(0);
         int pos = this.position;
         int dragX = this.downX - this.offsetX;
         int dragY = this.downY - this.offsetY;
         this.dragging = list.startDrag(pos - list.getHeaderViewsCount(), dragX, dragY);
      }

   }

   @Override
   public final boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
      if (event == null) {
         return false;
      } else {
         int startY = (int)event.getY();
         int x = (int)event1.getX();
         int y = (int)event1.getY();
         int dragX = x - this.offsetX;
         int dragY = y - this.offsetY;
         // event is the down event, so movement is measured from where the gesture began. With a
         // slop of 24 px, a down at y 100 and the finger at 130, the 30 px move starts the drag.
         // Horizontal movement alone never starts one.
         if (this.touchDown && !this.dragging && this.position != -1 && this.mode == 1 && Math.abs(y - startY) > this.touchSlop) {
            int pos = this.position;
            CSVReorderListView list = this.reorderList;
            this.dragging = list.startDrag(pos - list.getHeaderViewsCount(), dragX, dragY);
         }

         return false;
      }
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
	  if (event == null) return false;
	  CSVReorderListView list = this.reorderList;
	  // Events reach the detector only while dragging is enabled and no drag is running, so it
	  // does not react to moves during a drag.
	  if (list.dragEnabled && !list.dragInProgress) {
		this.gestureDetector.onTouchEvent(event);

	    // The mask keeps the action code: 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL.
	    // Up and cancel clear dragging so the next gesture can start a new drag.
	    switch(event.getAction() & 255) {
	      case 0: 
	    	 this.downX = (int)event.getX();
	         this.downY = (int)event.getY();
	         break;

	      case 1: 
	    	 this.dragging = false;
	         if (view != null) {
	        	view.performClick();
	         }
	         break;

	      case 3: 
	    	 this.dragging = false;
	         break;

	      default: 
	         break;
	      }
      }

      return false;
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      return true;
   }

   /**
    * The float view is a snapshot of the row on the drag colour, the size of the row.
    */
   @Override
   public final View onCreateFloatView(int position) {
      ListView list = this.listView;
      // position is a data index, so headers are added back and the first visible position is
      // subtracted. With 1 header, first visible position 5 and position 7, child 3 is used. A row
      // that is off screen or not yet laid out gives null.
      View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
      if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
         return null;
      }
      row.setPressed(false);
      this.dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
      row.draw(new Canvas(this.dragBitmap));
      if (this.dragImage == null) {
         this.dragImage = new ImageView(list.getContext());
      }
      this.dragImage.setBackgroundColor(this.dragColor);
      this.dragImage.setPadding(0, 0, 0, 0);
      this.dragImage.setImageBitmap(this.dragBitmap);
      this.dragImage.setLayoutParams(new ViewGroup.LayoutParams(row.getWidth(), row.getHeight()));
      return this.dragImage;
   }

   @Override
   public final void onDestroyFloatView(View floatView) {
      ((ImageView) floatView).setImageDrawable(null);
      if (this.dragBitmap != null) {
         this.dragBitmap.recycle();
         this.dragBitmap = null;
      }
   }
}

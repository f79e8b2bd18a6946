/*
 * Decides which registered view receives a touch gesture when nested controls compete for it. Each
 * registered view passes its events to the shared singleton. A down event starts a new gesture: it
 * resets the state, starts DirectionDetector and, when no dialog is open, records the clickable
 * leaf under the finger. Once the detector resolves a direction, or two pointers make a two-touch
 * gesture, findDispatchView scores each visible registered view under the touch and picks the
 * highest. The other one-touch views get onLose. onInterceptTouchEvent returns true only to the
 * winner, and onTouchEvent returns one of three codes. Up, pointer-up and cancel end the gesture.
 */
package com.prilevex.eventing;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prilevex.AppContext;
import com.prilevex.dialog.DialogQueue;
import com.prilevex.info.ScreenInfo;

import java.util.ArrayList;

public class DirectionDispatcher {
	private static DirectionDispatcher instance;
	
	/**
	 * onTouchEvent results: TRUE while no decision can be made yet, FALSE when another view won,
	 * and PROCEED for the winner or a cancel.
	 */
	public static int ONTOUCH_RETURN_TRUE = 0;
	public static int ONTOUCH_RETURN_FALSE = 1;
	public static int ONTOUCH_RETURN_PROCEED = 2;
	
	private DirectionDetector detector = DirectionDetector.getInstance();
	private ArrayList<DispatchView> views = new ArrayList<DispatchView>();
	/**
	 * True means the next down event starts a new gesture.
	 */
	private boolean isInvalidated = true;
	/**
	 * Each registered view calls onInterceptTouchEvent with the same down event. Calls within 400
	 * ms of the last down reuse the first clickable lookup and do not restart detection.
	 */
	private long lastDownTime;
	private boolean clickableViewFound;
	private View clickableView;
	private boolean isHandledByClickableView;
	
	private IHandleOneTouch claimer;
	private boolean isTwoTouchesMode;
	/**
	 * Number of registered IHandleTwoTouches views; at zero, a gesture never enters the tentative
	 * two-touch phase.
	 */
	private int twoTouchesViewCount;
	private float touchDownX;
	private float touchDownY;
	/**
	 * While true, findDispatchView picks nothing, because a second pointer may still arrive.
	 */
	private boolean isTentativeForTwoTouches;
	private boolean isTargetViewFound;
	public View targetView;
	/**
	 * Cleared by each new gesture; while set, onTouchEvent returns TRUE unless the gesture is in
	 * two-touch mode.
	 */
	private boolean hasBecomeDormant;
	/**
	 * Reused buffer for getLocationOnScreen.
	 */
	private int[] location = new int[2];
	
	public static DirectionDispatcher getInstance() {
		if (instance == null) {
			instance = new DirectionDispatcher();
		}
		return instance;
	}
	
	public boolean isHandledByClickableView() {
		return isHandledByClickableView;
	}
	
	public IHandleOneTouch getClaimer() {
		return claimer;
	}
	
	public void setClaimer(IHandleOneTouch value) {
		claimer = value;
	}
	
	/**
	 * Makes each view's ViewLocation be recomputed on the next lookup, for example after the top
	 * dialog changes.
	 */
	public void invalidateState() {
		for (DispatchView view : views) {
			view.isLocationEvaluated = false;
		}
	}
	
	public void registerView(View targetView) {
		DispatchView view = new DispatchView(targetView);
		views.add(view);
		
		if (targetView instanceof IHandleTwoTouches) {
			twoTouchesViewCount++;
		}
	}
	
	public void unregisterView(View targetView) {
		for (int i = 0; i <= views.size() - 1; i++) {
			DispatchView view = views.get(i);
			if (view.view == targetView) {
				views.remove(i);
				break;
			}
		}
		
		if (targetView instanceof IHandleTwoTouches) {
			twoTouchesViewCount--;
		}
	}
	
	public void becomeDormant() {
		hasBecomeDormant = true;
	}
	
	/**
	 * Raw screen coordinates minus the content root's screen position give root-local coordinates.
	 */
	private View findClickableView(MotionEvent event) {
		View result = null;
		
		// try to find the clickable view only if there is no Dialog
		if (!DialogQueue.getInstance().hasAnyDialog()) {
			ViewGroup rootView = (ViewGroup) AppContext.getContext().getWindow().getDecorView()
					.findViewById(android.R.id.content);
			rootView.getLocationOnScreen(location);
			
			result = findClickableViewRecursive(
					rootView,
					event.getRawX() - location[0],
					event.getRawY() - location[1]);
		}
		
		return result;
	}
	
	/**
	 * Children are tried from last to first, so the topmost child wins. Only the first child that
	 * is hit is searched, even if it holds no clickable leaf. Only a non-ViewGroup view can be
	 * returned.
	 */
	private View findClickableViewRecursive(View source, float x, float y) {
		View result = null;
		
		if (source instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) source;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				float xInChild = x - child.getLeft();
				float yInChild = y - child.getTop();
				boolean childHit = xInChild >= 0 && xInChild <= child.getWidth()
						&& yInChild >= 0 && yInChild <= child.getHeight();
				
				if (childHit) {
					result = findClickableViewRecursive(child, xInChild, yInChild);
					break;
				}
			}
		} else if (source.isClickable() && source.getVisibility() == View.VISIBLE){
			result = source;
		}
		
		return result;
	}
	
	public boolean onInterceptTouchEvent(IHandleOneTouch targetView, MotionEvent event) {
		boolean result = false; 
		
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			long time = System.currentTimeMillis();
			
			if (time - lastDownTime > 400) {
				clickableViewFound = false;
				isInvalidated = true; // a late down event starts a fresh gesture
			}
			lastDownTime = time;
			
			if (!clickableViewFound) {
				clickableViewFound = true;
				
				// remember a clickable view for control creators who {@code isHandledByClickableView}
				clickableView = findClickableView(event);
				isHandledByClickableView = clickableView != null;
			}
			
			if (isInvalidated) {
				isInvalidated = false;
					
				// The down point is kept so that checkTwoTouches can measure the movement away
				// from it.
				if (twoTouchesViewCount > 0) {
					touchDownX = event.getRawX();
					touchDownY = event.getRawY();
					isTentativeForTwoTouches = true;
				}
				
				isTwoTouchesMode = false;
				isTargetViewFound = false;
				this.targetView = null;
				hasBecomeDormant = false;
				detector.startDetect(event);
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			detector.continueToDetect(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				|| event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
				|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// The gesture ends here, so the next down starts a fresh one.
			isInvalidated = true;
			clickableView = null;
			clickableViewFound = false;
		}
		
		checkTwoTouches(event);

		// Once a target is chosen, other views skip the search and get false. Cancel never
		// intercepts, and nothing is chosen while the detector is still Detecting outside
		// two-touch mode.
		if (!isTargetViewFound || targetView == this.targetView) {
			if (event.getActionMasked() != MotionEvent.ACTION_CANCEL && (isTwoTouchesMode
					|| detector.getResult() != MoveDirection.Detecting)) {
				
				if (!isTargetViewFound) {
					findDispatchView(event);
				}
	
				result = isTargetViewFound && targetView == this.targetView;
			}
		}
		
		return result;
	}
	
	private void checkTwoTouches(MotionEvent event) {
		if (isTentativeForTwoTouches) {
			int pointerCount = event.getPointerCount();
			if (pointerCount == 1) {
				// The threshold is 5 dp: at density 2.0 it is 10 px, so a one-finger move of 10 px
				// ends the tentative phase in one-touch mode.
				int threshold = (int) (5.0 * ScreenInfo.get().density);
				boolean isOut = Math.abs(event.getRawX() - touchDownX) >= threshold
						|| Math.abs(event.getRawY() - touchDownY) >= threshold;
				if (isOut) {
					isTwoTouchesMode = false;
					isTentativeForTwoTouches = false;
				}
	        } else if (pointerCount == 2) {
	        	isTwoTouchesMode = true;
	        	isTentativeForTwoTouches = false;
	        }
		}
	}
	
	private void findDispatchView(MotionEvent event) {
      	if (!isTentativeForTwoTouches) {
			DispatchView bestView = null;
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			int bestScore = 0;
			
			for (DispatchView dispatchView : views) {
				View view = dispatchView.view;
				ViewLocation viewLocation = dispatchView.getLocation();
				if (viewLocation == ViewLocation.None
						|| dispatchView.view.getVisibility() != View.VISIBLE) {
					continue;
				}
					
				if (viewLocation == ViewLocation.Dialog) {
					View rootView = DialogQueue.getInstance().getTopDialogView();
					rootView.getLocationOnScreen(location);
				}
				
				view.getLocationOnScreen(location);
				int left = location[0];
				int top = location[1];
				
				boolean hit = x >= left && x <= left + view.getWidth()
						&& y >= top && y <= top + view.getHeight();
				if (!hit) {
					continue;
				}
				
				int viewScore;
				if (!isTwoTouchesMode) {
					IHandleOneTouch control = (IHandleOneTouch) view;
					DispatchDecision decision = control.getDecision(
							event, 
							detector.getResult(),
							detector.getXDirection(),
							detector.getYDirection());
					int decisionValue = getDecisionValue(decision);
					boolean hasAbsoluteSensitiveDirection =  control.isProperDirection(detector.getResult());

					if (decisionValue == 0) {
						viewScore = 0;
					} else {
						// Example: an Accept decision in the proper direction, in the activity, at
						// depth 10 and index 2, scores 0 + 18000 + 0 + 200 + 2 = 18202. Being in a
						// dialog (19500) outranks the proper direction (18000). A decision value
						// of 2 adds 9000. Because the comparison below is strictly greater, an
						// equal score keeps the view registered earlier.
						viewScore = 9000 * (decisionValue - 1)
							+ 90 * 200 * (hasAbsoluteSensitiveDirection ? 1 : 0)  // absoluteDirectionMultiplier
							+ 19500 * (viewLocation == ViewLocation.Dialog ? 1 : 0)   // dialogMultiplier
							+ 20 * dispatchView.getDepth()                         // depthMultiplier
							+ 1 * dispatchView.getIndex();
					}
				} else {
					// In two-touch mode, views without IHandleTwoTouches score 0 and can never
					// win.
					IHandleTwoTouches control = view instanceof IHandleTwoTouches
							? (IHandleTwoTouches) view : null;
					int decisionValue = control == null
							? 0
							: getDecisionValue(control.getDecision(event)); 

					if (decisionValue == 0) {
						viewScore = 0;
					} else {
						viewScore = 9000 * (decisionValue - 1) // decisionMultiplier
							+ 19500 * (viewLocation == ViewLocation.Dialog ? 1 : 0)   // dialogMultiplier
							+ 20 * dispatchView.getDepth()     // depthMultiplier
							+  1 * dispatchView.getIndex();
					}
				}
				
				if (viewScore > bestScore) {
					bestView = dispatchView;
					bestScore = viewScore;
				}
			}
			
			if (bestView != null) {
				// Losing one-touch views are told through onLose; the stored clickable view is
				// dropped because a dragging view now owns the gesture.
				for (DispatchView resetView : views) {
					if (resetView != bestView && resetView.view instanceof IHandleOneTouch) {
						((IHandleOneTouch) resetView.view).onLose();
					}
				}
	
				this.isTargetViewFound = true;
				this.targetView = bestView.view;
			
				this.clickableViewFound = false;
				this.clickableView = null;
			}
		}
	}
	
	/**
	 * Discard maps to 0, Accept to 1 and any other decision to 2.
	 */
	private static int getDecisionValue(DispatchDecision decision) {
		return decision == DispatchDecision.Discard
				? 0
				: decision == DispatchDecision.Accept
						? 1
						: 2;
	}

	/**
	 * Does not react to ACTION_DOWN, so each gesture is started by onInterceptTouchEvent.
	 */
	public int onTouchEvent(View targetView, MotionEvent event) {
		int result;
		
		if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			result = ONTOUCH_RETURN_PROCEED;
		} else {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
	    		detector.continueToDetect(event);
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				isInvalidated = true;
				clickableView = null;
				clickableViewFound = false;
			}

			checkTwoTouches(event);

			if (isTwoTouchesMode
				|| (detector.getResult() != MoveDirection.Detecting
				&& !hasBecomeDormant)) {
				
				if (!isTargetViewFound) {
					findDispatchView(event);
				}
	
				result = this.targetView == targetView
						? ONTOUCH_RETURN_PROCEED : ONTOUCH_RETURN_FALSE;
			} else {
				result = ONTOUCH_RETURN_TRUE;
			}
		}
		
		return result;
	}
	
	/**
	 * None marks a view found under neither the content root nor the top dialog view; such views
	 * are skipped.
	 */
	enum ViewLocation {
		Activity, Dialog, None
	}

	private static class DispatchView {
		public View view;
		public boolean isLocationEvaluated;
		private int depth;
		private ViewLocation location;
		
		public DispatchView(View view) {
			this.view = view;
			this.depth = -1;
		}
		
		/**
		 * Computed once and cached, so a later move in the hierarchy is not reflected.
		 */
		public int getDepth() {
			if (depth == -1) {
				depth = findDepth(view);
			}
			return depth;
		}
		
	    public int getIndex() {
	        return view != null && view.getParent() instanceof ViewGroup
	        		? ((ViewGroup) view.getParent()).indexOfChild(view) : 0;
	    }
		
		/**
		 * Cached until invalidateState clears isLocationEvaluated.
		 */
		public ViewLocation getLocation() {
			if (!isLocationEvaluated) {
				isLocationEvaluated = true;
				location = findViewLocation(view);
			}
			return location;
		}
		
		/**
		 * Counts the view itself, so a view with no View parent has depth 1.
		 */
		private static int findDepth(View view) {
			int result = 0;
			View current = view;
			while (current != null) {
				result++;
				current = current.getParent() instanceof View
						? (View) current.getParent() : null;
			}
			return result;
		}
		
		private static ViewLocation findViewLocation(View view) {
			ViewLocation result = null;
			View dialogView = DialogQueue.getInstance().getTopDialogView();
			ViewGroup appView = (ViewGroup) AppContext.getContext().getWindow().getDecorView()
					.findViewById(android.R.id.content);

			View current = view;
			// At each ancestor the content root is checked before the dialog view.
			while (current != null) {
				if (current == appView) {
					result = ViewLocation.Activity;
					break;
				}

			    if (current == dialogView) {
			    	result = ViewLocation.Dialog;
			    	break;
			    }

				current = current.getParent() instanceof View
						? (View) current.getParent() : null;
			}
			
			return result != null ? result : ViewLocation.None;
		}
	}

}

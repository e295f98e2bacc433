/*
 * Popup that places an inflated layout beside an anchor view, choosing above or below by free
 * space and pointing an arrow at the anchor's center. Every layout, id and style is looked up by
 * name with Resources.getIdentifier in the app package, so the popup layout must provide
 * transkey_tracks, transkey_arrow_up, transkey_arrow_down and transkey_container. The constructor
 * inflates the layout through setRootViewId. Callers add item views with addActionItem and then
 * call show, which runs the superclass preShow, measures, positions, sets the arrow and animation,
 * and opens mWindow.
 */
package com.quarira.transkey;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class QuickAction extends PopupWindows {
    private View mRootView;
    private ImageView mArrowUp;
    private ImageView mArrowDown;
    private LayoutInflater inflater;
    private ViewGroup mTrack;
    private LinearLayout mContainer;

    private Context context;

    /**
     * Holds one of the ANIM_ constants and starts as ANIM_AUTO; a value outside 1 to 5 matches no
     * case, so the window's animation style is left as it was.
     */
    private int animStyle;

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_REFLECT = 4;
    public static final int ANIM_AUTO = 5;
    /**
     * Values for show's position: anything other than ANCHOR_IN_WINDOW takes the on-screen
     * location.
     */
    public static final int ANCHOR_IN_SCREEN = 0;
    public static final int ANCHOR_IN_WINDOW = 1;

    public QuickAction(Context context) {
        super(context);

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int layoutId = context.getResources().getIdentifier("transkey_popup", "layout",
                context.getPackageName());

        setRootViewId(layoutId);

        animStyle = ANIM_AUTO;
    }

    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        // Relies on the measured arrow width, which is only valid after show has measured the root
        // view.
        int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

        switch (animStyle) {
        case ANIM_GROW_FROM_LEFT:
            int popUpLeft = context.getResources().getIdentifier("TransKeyAnimations.PopUpMenu.Left", "style",
                    context.getPackageName());
            int popDownLeft = context.getResources().getIdentifier("TransKeyAnimations.PopDownMenu.Left", "style",
                    context.getPackageName());

            mWindow.setAnimationStyle(onTop ? popUpLeft : popDownLeft);

            break;

        case ANIM_GROW_FROM_RIGHT:
            int popUpRight = context.getResources().getIdentifier("TransKeyAnimations.PopUpMenu.Right", "style",
                    context.getPackageName());
            int popDownRight = context.getResources().getIdentifier("TransKeyAnimations.PopDownMenu.Right", "style",
                    context.getPackageName());

            mWindow.setAnimationStyle(onTop ? popUpRight : popDownRight);

            break;

        case ANIM_GROW_FROM_CENTER:
            int popUpCenter = context.getResources().getIdentifier("TransKeyAnimations.PopUpMenu.Center", "style",
                    context.getPackageName());
            int popDownCenter = context.getResources().getIdentifier("TransKeyAnimations.PopDownMenu.Center", "style",
                    context.getPackageName());

            mWindow.setAnimationStyle(onTop ? popUpCenter : popDownCenter);

            break;
        case ANIM_REFLECT:
            int popUpReflect = context.getResources().getIdentifier("TransKeyAnimations.PopUpMenu.Reflect", "style",
                    context.getPackageName());
            int popDownReflect = context.getResources().getIdentifier("TransKeyAnimations.PopDownMenu.Reflect",
                    "style", context.getPackageName());

            mWindow.setAnimationStyle(onTop ? popUpReflect : popDownReflect);

            break;

        case ANIM_AUTO:
            // AUTO picks by where the arrow sits: left quarter gives Left, middle half gives
            // Center, else Right. E.g. with a 480 screen, up to 120 is Left, 121 to 359 is Center,
            // and 360 or more is Right.
            if (arrowPos <= screenWidth / 4) {
                int popUpLeft1 = context.getResources().getIdentifier("TransKeyAnimations.PopUpMenu.Left", "style",
                        context.getPackageName());
                int popDownLeft1 = context.getResources().getIdentifier("TransKeyAnimations.PopDownMenu.Left", "style",
                        context.getPackageName());

                mWindow.setAnimationStyle(onTop ? popUpLeft1 : popDownLeft1);
            } else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
                int popUpCenter1 = context.getResources().getIdentifier("TransKeyAnimations.PopUpMenu.Center",
                        "style", context.getPackageName());
                int popDownCenter1 = context.getResources().getIdentifier("TransKeyAnimations.PopDownMenu.Center",
                        "style", context.getPackageName());

                mWindow.setAnimationStyle(onTop ? popUpCenter1 : popDownCenter1);
            } else {
                int popUpRight1 = context.getResources().getIdentifier("TransKeyAnimations.PopUpMenu.Right", "style",
                        context.getPackageName());
                int popDownRight1 = context.getResources().getIdentifier("TransKeyAnimations.PopDownMenu.Right",
                        "style", context.getPackageName());

                mWindow.setAnimationStyle(onTop ? popUpRight1 : popDownRight1);
            }

            break;
        }
    }

    /**
     * Show arrow
     * 
     * @param whichArrow arrow type resource id
     * @param requestedX distance from left screen
     */
    private void showArrow(int whichArrow, int requestedX) {
        // whichArrow is only compared with the up-arrow id; any other value shows the down arrow.
        final int arrowId = context.getResources().getIdentifier("transkey_arrow_up", "id", context.getPackageName());

        final View showArrow = (whichArrow == arrowId) ? mArrowUp : mArrowDown;
        final View hideArrow = (whichArrow == arrowId) ? mArrowDown : mArrowUp;

        // The up arrow's width is used for either arrow, so the offset assumes both share a width.
        final int arrowWidth = mArrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();

        // Centers the arrow on requestedX, which is measured from the popup's left edge; the new
        // margin is applied on the next layout pass.
        param.leftMargin = requestedX - arrowWidth / 2;

        // INVISIBLE rather than GONE keeps the hidden arrow's space, so the layout height does not
        // change between above and below.
        hideArrow.setVisibility(View.INVISIBLE);
    }

    public void addActionItem(View view) {
        mTrack.addView(view);
    }

    public View getRootView() {
        return mRootView;
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void removeAllActionItem() {
        mTrack.removeAllViews();
    }

    public void setAnimStyle(int mAnimStyle) {
        animStyle = mAnimStyle;
    }

    /**
     * Set root view.
     */
    public void setRootViewId(int id) {
        // Inflated without a parent, so the root's XML layout params are not applied; show sets
        // WRAP_CONTENT params before measuring.
        mRootView = (ViewGroup) inflater.inflate(id, null);

        int track_id = context.getResources().getIdentifier("transkey_tracks", "id", context.getPackageName());
        mTrack = (ViewGroup) mRootView.findViewById(track_id);

        int arrow_down = context.getResources()
                .getIdentifier("transkey_arrow_down", "id", context.getPackageName());
        mArrowDown = (ImageView) mRootView.findViewById(arrow_down);

        int arrow_up = context.getResources().getIdentifier("transkey_arrow_up", "id", context.getPackageName());
        mArrowUp = (ImageView) mRootView.findViewById(arrow_up);

        int container = context.getResources().getIdentifier("transkey_container", "id", context.getPackageName());
        mContainer = (LinearLayout) mRootView.findViewById(container);

        setContentView(mRootView);
    }

    /**
     * Show QuickAction popup view above or below the anchor
     * 
     * @param anchor view the popup is attached to
     * @param position ANCHOR_IN_WINDOW or ANCHOR_IN_SCREEN
     */
    public void show(View anchor, int position, int preShowType) {
        preShow(preShowType);

        int xPos, yPos;

        int[] location = new int[2];

        if (position == ANCHOR_IN_WINDOW)
            anchor.getLocationInWindow(location);
        else
            anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED specs let the content report its natural size, which drives the placement
        // below.
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int rootHeight = mRootView.getMeasuredHeight();
        int rootWidth = mRootView.getMeasuredWidth();

        // automatically get X coord of popup (top left)
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        // If the popup would overflow the right edge it is right-aligned with the anchor;
        // otherwise it is centered on a wider anchor or left-aligned. E.g. screen 480, anchor left
        // 400, width 60, popup 200: 600 exceeds 480, so xPos = 400 - (200 - 60) = 260.
        if ((anchorRect.left + rootWidth) > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
        } else {
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }
        }

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // Opens on the side with more room; a tie goes below.
        boolean onTop = (dyTop > dyBottom) ? true : false;

        if (onTop) {
            // A popup taller than the space above is pinned at y 15 instead of being placed off
            // the top.
            if (rootHeight > dyTop) {
                yPos = 15;
                mContainer.getLayoutParams();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below the anchor, the popup starts at the anchor's bottom edge whatever its height.
            yPos = anchorRect.bottom;

            if (rootHeight > dyBottom) {
                mContainer.getLayoutParams();
            }
        }

        int arrowDown = context.getResources().getIdentifier("transkey_arrow_down", "id", context.getPackageName());
        int arrowUp = context.getResources().getIdentifier("transkey_arrow_up", "id", context.getPackageName());
        // Above the anchor the down arrow is shown; below it, the up arrow.
        int dropDownGravity = !onTop ? arrowUp : arrowDown;

        // Arrow position is the anchor's center relative to the popup's left edge.
        showArrow(dropDownGravity, anchorRect.centerX() - xPos);

        // The animation choice uses the absolute anchor center, compared with the whole screen
        // width.
        setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }
}

/*
 * Keeps horizontal scroll views in step across sync groups through static shared state: a list of
 * registered views holding at most one view per group, and a lock count. scrollOthers moves every
 * view outside the caller's group to the same x offset, adding one to the count for each view it
 * moves. A later scrollOthers call made while the count is positive only takes one off the count,
 * so the scrolls it started are not passed on again. register replaces a group's view or adds it,
 * and the list is guarded by synchronizing on it.
 */
package semaphore.stocktrade.ui;

import java.util.ArrayList;
import java.util.Iterator;

class ScrollSync {
    private static ArrayList views = new ArrayList();
    private static Integer lockCount = 0;

    public static void clearViews() {
        if (views == null) {
            views = new ArrayList();
        }
        synchronized (views) {
            views.clear();
        }
    }

    public static void scrollOthers(int group, int xValue) {
        if (views == null || views.size() <= 0)
            return;

        // Example: a view in group 0 scrolls while groups 1 and 2 are registered, so the count
        // goes to 2. The next two calls each take one off and return, and the one after that
        // passes the scroll on again.
        if (!isSyncEnabled()) {
            unlock();
            return;
        }
        // Setting the count back to 0 first means a count left over from earlier scrolls cannot
        // build up.
        resetLock();

        synchronized (views) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                SyncScrollHZScrollView scroll = (SyncScrollHZScrollView) it
                        .next();
                if (scroll == null)
                    continue;
                // Views in the caller's own group are skipped; each scrolled view raises the count
                // first.
                if (scroll.syncGroup != group) {
                    lock();
                    scroll.scrollTo(xValue, 0);
                }

            }
        }
    }

    public static void register(SyncScrollHZScrollView view, int syncGroup,
                                boolean clear) {
        if (view == null)
            return;
        if (clear)
            clearViews();

        if (views == null)
            return;

        synchronized (views) {
            // 같은 그룹의 뷰가 있으면 교체하고, 없으면 추가
            int i;
            // The search runs from the end of the list, drops any null entries it passes, and
            // stops at the first view in the same group, which the new view replaces.
            for (i = views.size() - 1; i >= 0; i--) {
                SyncScrollHZScrollView scroll = (SyncScrollHZScrollView) views
                        .get(i);
                if (scroll == null) {
                    views.remove(i);
                    continue;
                }
                if (scroll.syncGroup == syncGroup) {
                    views.set(i, view);
                    break;
                }
            }
            // The index reaches -1 only when no view in the group was found, and then the view is
            // appended.
            if (i < 0)
                views.add(view);
        }
    }

    public static boolean isSyncEnabled() {
        synchronized (lockCount) {
            return lockCount <= 0;
        }
    }

    public static void lock() {
        synchronized (lockCount) {
            lockCount++;
        }
    }

    public static void unlock() {
        synchronized (lockCount) {
            lockCount--;
        }
    }

    public static void resetLock() {
        synchronized (lockCount) {
            lockCount = 0;
        }
    }
}

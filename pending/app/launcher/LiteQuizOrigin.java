/*
 * Records where a quiz was launched from: an activity component and, optionally, a task id.
 * isActive checks whether that origin sits directly behind this app. With no task id, it relies on
 * the LiteHomeGuard singleton: it returns true when the current component is HomeActivity and the
 * previous one equals the stored activity. With a task id, it reads the top two running tasks: the
 * top one must belong to this app's package, and the second must have the stored id and top
 * activity. equals, hashCode and toString use both fields.
 */
package app.launcher;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import app.orchard.tv.lite.HomeActivity;
import app.orchard.tv.lite.LiteHomeGuard;

import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class LiteQuizOrigin {
    public final ComponentName activity;
    public final Integer taskId;

    public LiteQuizOrigin(ComponentName activity, Integer taskId) {
        this.activity = activity;
        this.taskId = taskId;
    }

    public final boolean isActive(Context context) {
        // Without a task id, no task is inspected and the answer comes only from the components
        // tracked by the guard.
        if (this.taskId == null) {
            LiteHomeGuard liteHomeGuard = LiteHomeGuard.instance;
            ComponentName componentName = this.activity;
            LiteHomeGuard liteHomeGuard2 = LiteHomeGuard.instance;
            // Returns false if there is no guard instance yet.
            if (liteHomeGuard2 != null && Objects.equals(liteHomeGuard2.currentComponent, new ComponentName(context, HomeActivity.class)) && Objects.equals(liteHomeGuard2.previousComponent, componentName)) {
                return true;
            }
            return false;
        }
        // The first entry is read as this app's task and the second as the task behind it.
        List runningTasks = LauncherUtils.getRunningTasks2(context, 2);
        ActivityManager.RunningTaskInfo topTask = (ActivityManager.RunningTaskInfo) CollectionsKt.firstOrNull(runningTasks);
        ComponentName topActivity;
        String packageName;
        // No task or no top activity leaves packageName null, and a null never equals this app's
        // package, so the check returns false.
        if (topTask != null && (topActivity = topTask.topActivity) != null) {
            packageName = topActivity.getPackageName();
        } else {
            packageName = null;
        }
        if (!Objects.equals(packageName, context.getPackageName())) {
            return false;
        }
        ActivityManager.RunningTaskInfo previousTask = (ActivityManager.RunningTaskInfo) CollectionsKt.getOrNull(runningTasks, 1);
        // Returns false if there are fewer than two tasks, if the second task's id differs, or if
        // its top activity differs from the stored one.
        if (previousTask == null || previousTask.id != this.taskId.intValue() || !Objects.equals(previousTask.topActivity, this.activity)) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiteQuizOrigin)) {
            return false;
        }
        LiteQuizOrigin liteQuizOrigin = (LiteQuizOrigin) obj;
        if (!Objects.equals(this.activity, liteQuizOrigin.activity)) {
            return false;
        }
        if (!Objects.equals(this.taskId, liteQuizOrigin.taskId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // activity must be non-null here, although equals accepts null. A null taskId adds 0.
        int hashCode = this.activity.hashCode() * 31;
        Integer taskId = this.taskId;
        return hashCode + (taskId == null ? 0 : taskId.hashCode());
    }

    @Override
    public final String toString() {
        return "LiteQuizOrigin(activity=" + this.activity + ", taskId=" + this.taskId + ")";
    }
}

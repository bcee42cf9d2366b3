package net.garrimex.data.logic.common;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import net.garrimex.ui.task.TaskListFragment;

/**
 * Takes the push channel's task updates to the task list on screen. The list is held weakly, so a
 * closed list is neither kept alive nor called.
 */
public class MqttCallbackImpl {
    private static final MqttCallbackImpl INSTANCE = new MqttCallbackImpl();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WeakReference<TaskListFragment> host = new WeakReference<>(null);

    public static MqttCallbackImpl getInstance() {
        return INSTANCE;
    }

    public void updateHostView(TaskListFragment view) {
        host = new WeakReference<>(view);
    }

    /** A push told that the task's unread state changed. */
    public void onTaskUpdated(final String taskCode, final boolean isUnread) {
        main.post(new Runnable() {
            @Override
            public void run() {
                TaskListFragment view = host.get();
                if (view != null && view.isAdded()) {
                    view.updateUnreadStatus(taskCode, isUnread);
                }
            }
        });
    }
}

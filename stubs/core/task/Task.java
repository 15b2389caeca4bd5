/*
 * Stand-in for the in-house game framework's completion callback (core.task.Task): a task that
 * tweens run when they end.
 */
package core.task;

public interface Task {
	void run();
}

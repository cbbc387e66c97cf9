// Stand-in for Minecraft 1.21.1's class_1255 (ThreadExecutor): one thread here, so a task runs at once.
package net.minecraft;

public abstract class class_1255<R extends Runnable> implements java.util.concurrent.Executor {
    protected class_1255() { }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}

// Stand-in for the in-house network SDK's TaskResult: a result code (0 = success) and its data.
package org.net;

public class TaskResult<T> {
    public final int code;
    public final T data;

    public TaskResult(int code, T data) {
        this.code = code;
        this.data = data;
    }
}

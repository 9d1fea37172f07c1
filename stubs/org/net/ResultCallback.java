// Stand-in for the in-house network SDK's result callback.
package org.net;

public interface ResultCallback<T> {
    void onSuccess(TaskResult<T> result);

    void onFailure(Exception e);
}

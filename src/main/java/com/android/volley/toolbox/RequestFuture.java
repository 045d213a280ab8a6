/*
 * Turns Volley's asynchronous callbacks into a blocking Future. The same object is passed to a
 * request as both its success listener and its error listener. A caller thread then blocks in
 * get() until onResponse or onErrorResponse stores a result and wakes it. All result state is
 * guarded by this object's monitor, so the getters, isDone, cancel and both callbacks coordinate
 * through synchronized methods and wait/notifyAll. Cancelling works only after setRequest has
 * supplied the request; until then cancel returns false and isCancelled reports false.
 */
package com.android.volley.toolbox;

import android.os.SystemClock;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 继承java.util.concurrent.Future，可使用阻塞等待方式获取数据
 * 将网络结果作为Future对象返回，可对其进行阻塞方式获取结果；此类可以与{@link com.android.volley.RequestQueue}一起使用
 * 来提供同步方式获取数据。也可设置超时时间，此超时时间只是等待结果的时间，不是网络请求本身的超时时间，注意：区别开来。
 *
 * <pre>
 * RequestFuture<JSONObject> future = RequestFuture.newFuture();
 * JsonObjectRequest request = new JsonObjectRequest(URL, future, future);
 * requestQueue.add(request);
 *
 * try {
 *   JSONObject response = future.get();
 * } catch (InterruptedException e) {
 *   Thread.currentThread().interrupt();
 * } catch (ExecutionException e) {
 *   // Handle the error appropriately
 * }
 * </pre>
 */
public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {

    /**
     * 创建新请求、进行监听；
     * Typed方式
     */
    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<>();
    }

    /**
     * A separate flag is kept because a null response still counts as delivered once onResponse
     * has run.
     */
    private boolean hasResponse = false; // 请求结果
    private T response;                 // 响应内容
    private VolleyError error;         // 响应错误
    private Request<?> request;         // 请求(外部任务提供：进行请求操作)

    private RequestFuture() {}

    /**
     * 设置正在执行的请求实体；取消方式会依赖于其提供的请求
     */
    public void setRequest(Request<?> request) {
        this.request = request;
    }

    /**
     * 取消请求：未完成时取消所设置的请求
     */
    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // Without a request there is nothing to cancel, so the call reports failure and changes no
        // state.
        if (request == null) { // 无效参数返回：不进行任何操作
            return false;
        }
        // isDone includes the cancelled state, so a second cancel call returns false.
        if (!isDone()) { // 未响应，取消
            request.cancel();
            return true;
        } else { // 未取消
            return false;
        }
    }

    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // With a null timeout the wait loop only exits once a result or an error is set, so
            // the timeout branch cannot be reached from here.
            throw new AssertionError(e);
        }
    }

    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is truncated to whole milliseconds, e.g. 2 SECONDS becomes 2000; a
        // sub-millisecond timeout becomes 0, which means no waiting at all.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    /**
     * 阻塞式获取响应内容：
     * 1、wait(0) 相当于wait(); 阻塞当前线程直到其他线程调用notify()或者notifyAll()
     * 2、如果超时，抛出TimeoutException
     */
    private synchronized T doGet(Long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        // The error is checked before the response, so if both callbacks have fired, get reports
        // the error.
        if (error != null) { // 请求结果错误
            throw new ExecutionException(error);
        }
        if (hasResponse) { // 请求成功
            return response;
        }
        // 如果timeoutMs=null直接阻塞式获取; 如果timeoutMs>0, 直接等待timeoutMs
        // 当timeoutMs<=0不等待，此时若无结果抛出超时异常
        if (timeoutMs == null) {
            // The loop re-checks its condition after every wake-up, so a spurious wake-up goes
            // back to waiting.
            while (!hasResponse && error == null) {
                wait(0);
            }
        } else if (timeoutMs > 0) {
            long nowMs = SystemClock.uptimeMillis();
            long deadlineMs = nowMs + timeoutMs;
            // The remaining time is recomputed after each wake-up: with a 500 ms timeout and a
            // wake-up after 200 ms, the next wait is 300 ms.
            while (!hasResponse && error == null && nowMs < deadlineMs) {
                wait(deadlineMs - nowMs);
                nowMs = SystemClock.uptimeMillis();
            }
        }
        // A result that arrived during the wait is checked again here, still with the error taking
        // precedence.
        if (error != null) { // 出错
            throw new ExecutionException(error);
        } else if (!hasResponse) { // 超时
            throw new TimeoutException();
        }
        return response; // 获取最终结果
    }

    /**
     * 是否取消
     */
    public boolean isCancelled() {
        if (request == null) {return false;}
        return request.isCanceled();
    }

    /**
     * A cancelled request counts as done even when no response or error has arrived.
     */
    public synchronized boolean isDone() {
        return hasResponse || error != null || isCancelled();
    }

    public synchronized void onResponse(T response) {
        hasResponse = true;
        this.response = response;
        // notifyAll wakes every thread blocked in doGet, not just one.
        notifyAll();
    }

    public synchronized void onErrorResponse(VolleyError error) {
        this.error = error;
        notifyAll();
    }

}

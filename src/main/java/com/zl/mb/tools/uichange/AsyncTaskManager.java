/*
 * Keeps a lazily created singleton and a static stack of AsyncTasks, so they can be cancelled
 * either newest first or all at once.
 */
package com.zl.mb.tools.uichange;

import android.os.AsyncTask;

import java.util.Stack;

public class AsyncTaskManager {
	private static Stack<AsyncTask> asyncTaskStack;    
	private static AsyncTaskManager instance;    
	
	private AsyncTaskManager() {    
	}    
	
	/**   
	* 单一实例   
	*/    
	public static AsyncTaskManager getManager() {    
	    if (instance == null) {    
	    	instance = new AsyncTaskManager();    
	    }    
	    return instance;    
	} 
	
    /**
     * Cancels the newest task with interruption but leaves it on the stack, so currentAsyncTask
     * returns it again.
     */
    public void  cancelAsyncTask() {
    	AsyncTask asyncTask = currentAsyncTask();
        if (asyncTask != null)
	    {    
            asyncTask.cancel(true);
	}
    }
    
    public void  cancelAsyncTask(AsyncTask asyncTask) {
    	if(asyncTask != null) {
            asyncTask.cancel(true);
            asyncTaskStack.remove(asyncTask);
        }
    }
    
    public AsyncTask currentAsyncTask(){    
    	if(asyncTaskStack == null || asyncTaskStack.size() == 0)
    		return null;
        return asyncTaskStack.lastElement();    
    }   

    public void pushAsyncTask(AsyncTask asyncTask){    
    	if(asyncTaskStack == null)
	    {
            asyncTaskStack = new Stack<AsyncTask>();    
	    }    
        asyncTaskStack.add(asyncTask);    
    }
    
    /**
     * Ends only when the stack is empty; each pass relies on cancelAsyncTask(task) removing the
     * top entry, one occurrence at a time.
     */
    public void popAllAsyncTask() {
    	while(true)
        {
    		AsyncTask asyncTask = currentAsyncTask();    
		    if(asyncTask == null){    
		            break;    
		        }    
    		cancelAsyncTask(asyncTask);
        }
    }
	
}

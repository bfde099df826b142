/*
 * Tracks shown dialogs on a static stack behind a lazily created singleton, so the newest dialog
 * or all of them can be cancelled and removed.
 */
package com.zl.mb.tools.uichange;

import android.app.Dialog;

import java.util.Stack;

public class DialogManager {
	private static Stack<Dialog> dialogStack;  
    private static DialogManager  instance;  
      
    private DialogManager(){  
    }  
      
    /** 
     * 单一实例 
     */  
    public static DialogManager getManager(){  
        if(instance == null){  
            instance = new DialogManager();  
        }  
        return instance;  
    }  
    
    /**
     * Cancels the newest dialog and removes it; nothing happens when the stack is empty or was
     * never created.
     */
    public void  cancelDialog() {
    	if(dialogStack != null && dialogStack.size()>0){
    		Dialog dialog = dialogStack.lastElement();   
	        if (dialog != null)
		    {    
	    		dialog.cancel();    
	    		dialogStack.remove(dialog);    
		    }  
    	}
    }
    
    public void  cancelDialog(Dialog dialog) {
    	// A dialog that was never pushed is still cancelled as long as the stack holds any entry;
    	// remove then finds nothing.
    	if(dialogStack != null && dialogStack.size()>0 && dialog != null)
	    {    
    		dialog.cancel();    
    		dialogStack.remove(dialog);    
	    }
    }
    
    public Dialog currentDialog(){    
    	if(dialogStack == null || dialogStack.size() == 0)
    		return null;
        return dialogStack.lastElement();    
    }   

    public void pushDialog(Dialog dialog){    
    	if(dialogStack == null)
	    {
    		dialogStack = new Stack<Dialog>();    
	    }    
        dialogStack.add(dialog);    
    }
    
    /**
     * Repeats until currentDialog returns null, removing one dialog from the top on each pass.
     */
    public void cancelAllDialog(){
    	 while(true)
         {
             Dialog dialog = currentDialog();    
		        if(dialog == null){    
		            break;    
		        }    
             cancelDialog(dialog);
         }
    }
	
}

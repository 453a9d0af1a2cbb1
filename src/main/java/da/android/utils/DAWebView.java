/*
 * Shows a full-screen white overlay over the activity, holding a web view with a close button in
 * its top-right corner, loads URLs into it, and tears it down. setActivity must be called before
 * the other methods, because each one posts its work to that activity's UI thread. displayWebView
 * builds the layout, web view and button lazily, and a later call reuses them and only resets
 * their layout parameters, settings and listeners. updateURL uses m_webView directly, so
 * displayWebView has to run first. removeWebView destroys the views and nulls the fields, so the
 * next displayWebView builds everything again.
 */
package da.android.utils;

import com.ralvitec.advancingdino.R;

public class DAWebView 
{
	public static void setActivity(android.app.Activity ac)
	{
		m_activity = ac;
	}
	/**
	 * Shared by every instance and read by every method when it posts work to the UI thread.
	 */
	private static android.app.Activity m_activity = null;
    private static DAWebView m_instance = null;
    /**
     * Creates the shared instance on the first call and returns that same object on later calls,
     * typed as Object.
     */
    public static Object getDAWebView()
    {
        if(m_instance==null)
        {
        	m_instance = new DAWebView();
        }
        return m_instance;
    }
    
    /** 
     * 显示内容的 WebView
     */
    private android.widget.RelativeLayout m_webLayout = null;
    /**
     * Stays null until displayWebView builds it and goes back to null in removeWebView, so
     * updateURL has a view to load into only in between.
     */
    private android.webkit.WebView m_webView = null;
    private android.widget.ImageButton m_imageButton = null;
    /** 
     * 显示浏览器 
     */  
    public void displayWebView(final int x,final int y,final int width,final int height){
    	if(m_activity ==  null){
    		android.util.Log.e("DA", "showWebView m_activity is null.");
    		
    	} else{
    		android.util.Log.e("DA", "showWebView m_activity is ok.");
    	}
    	
    	// The views are created and changed only inside this runnable, on the activity's UI
    	// thread.
    	m_activity.runOnUiThread(new Runnable(){
    		public void run() {
    			// The container fills the whole content area and is added once, so it covers the
    			// activity until removeWebView takes it off.
    			if(m_webLayout==null)
				{
					m_webLayout = new android.widget.RelativeLayout(m_activity);
					m_webLayout.setBackgroundColor(android.graphics.Color.WHITE);
					m_activity.addContentView(m_webLayout, new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT,android.widget.RelativeLayout.LayoutParams.FILL_PARENT));
				}
				if(m_webView==null)
				{
					m_webView = new android.webkit.WebView(m_activity) 
					{
						// The back key closes the overlay instead of reaching the activity, and
						// returning true marks every key event as handled.
						public boolean onKeyDown(int keyCode, android.view.KeyEvent event) 
						{
							if (keyCode == android.view.KeyEvent.KEYCODE_BACK) 
							{   		
								removeWebView();
							} 
							else {
								super.onKeyDown(keyCode, event);
							}
							return true;
						}
					};
					m_webLayout.addView(m_webView);
				}
    			// The cast holds because addView without parameters gives the child
    			// RelativeLayout.LayoutParams from its RelativeLayout parent.
    			android.widget.RelativeLayout.LayoutParams relativeParams = (android.widget.RelativeLayout.LayoutParams) m_webView.getLayoutParams();
    			relativeParams.leftMargin = 0;
    			relativeParams.topMargin = 0;
    			relativeParams.rightMargin = 0;
    			relativeParams.bottomMargin = 0;
    			relativeParams.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL,android.widget.RelativeLayout.TRUE);
    			relativeParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT,android.widget.RelativeLayout.TRUE);
    			relativeParams.addRule(android.widget.RelativeLayout.CENTER_VERTICAL,android.widget.RelativeLayout.TRUE);

    			m_webView.setLayoutParams(relativeParams);
    			m_webView.setBackgroundColor(android.graphics.Color.WHITE);
    			// With no cache, each load fetches the page again.
    			m_webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
    			m_webView.getSettings().setAppCacheEnabled(false);
    			// Returning false keeps every link inside this web view instead of handing it to
    			// another app.
    			m_webView.setWebViewClient(new android.webkit.WebViewClient() {
	    			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url){
						return false;	
	    			}
    			});

    			if(m_imageButton == null) {
    				m_imageButton = new android.widget.ImageButton(m_activity) 
    				{
    					public boolean onKeyDown(int keyCode, android.view.KeyEvent event) 
    					{
    						if (keyCode == android.view.KeyEvent.KEYCODE_BACK) 
    						{   		
    							removeWebView();
    						} 
    						else {
    							super.onKeyDown(keyCode, event);
    						}
    						return true;
    					}
    				};
    				
    				android.graphics.drawable.Drawable drawable = m_activity.getResources().getDrawable(R.drawable.close_webview);
    				
    				m_imageButton.setImageDrawable(drawable);
    				// The button is added after the web view, so it draws on top of it.
    				m_webLayout.addView(m_imageButton);
    			}
    			// Pins the button to the top-right corner of the full-screen container.
    			relativeParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
    			relativeParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT, android.widget.RelativeLayout.TRUE);
    			relativeParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP,android.widget.RelativeLayout.TRUE);

    			m_imageButton.setLayoutParams(relativeParams); 
    			m_imageButton.setOnClickListener(new android.view.View.OnClickListener(){
    				public void onClick(android.view.View v)
    				{
    					removeWebView();
    				}
    			});
    		}
    	});	
    }
    
    /** 
     * 加载网址 
     */  
    public void updateURL(final String url)
    {
    	m_activity.runOnUiThread(new Runnable(){  
		    public void run() {
		    	android.util.Log.d("DA open webview, url: ", url);
		    	m_webView.loadUrl(url);
		    }
    	});  
    }
    
    public void removeWebView(){
    	// Does nothing if the overlay was never shown or has already been removed.
    	if(m_webLayout!= null && m_webView!=null)
    	{
    		m_activity.runOnUiThread(new Runnable(){  
    		    public void run() {
    		    	m_webLayout.removeView(m_webView);
    		    	m_webLayout.removeView(m_imageButton);
    		    	// The web view is destroyed only after it is detached from its parent.
    		    	m_webView.destroy();
    		    	m_webView = null;
    		    	m_imageButton = null;
    		    	// The container's parent is the activity's content view, from the earlier
    		    	// addContentView call.
    		    	android.view.ViewGroup vg = (android.view.ViewGroup)(m_webLayout.getParent());
    		    	vg.removeView(m_webLayout);
    		    	m_webLayout = null;
    		    }
    		});  
    	}

    }
}

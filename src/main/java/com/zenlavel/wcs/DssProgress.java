package com.zenlavel.wcs;

import javax.swing.JProgressBar;

/**
 * Progress bar for DSS downloads. It is created hidden and placed with absolute bounds.
 */
public class DssProgress extends JProgressBar implements Runnable
{

    private volatile Thread thread;
    
    public DssProgress(int x,int y,int width,int height)
    {

        setOrientation(JProgressBar.HORIZONTAL);
        setBounds(x,y,width,height);
		setVisible(false);

    }

    //Starts the background thread that runs while the bar is shown
    public void start() {
	  // Each call starts a new thread. The previous thread sees that the field no longer refers to
	  // it and exits.
	  thread = new Thread(this);
	  thread.start();
	}

    public void stop() {
      thread = null;
    }


    public void run() {

        Thread thisThread = Thread.currentThread();
        // The loop only idles. It ends once stop or a later start replaces the volatile thread
        // field.
        while (thread == thisThread) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) { }
        }



    }


    public void triggerIndeterminateProgressBar(String info)
    {

        //Enable the progress bar
        setIndeterminate(true);
        setString(info);
        setStringPainted(true);
		setVisible(true);
		start();

    }

    public void triggerProgressBar(int min,int max)
    {
        //Enable the progress bar
        setIndeterminate(false);
        setStringPainted(true);
		setMinimum(min);
		setMaximum(max);
		setVisible(true);
		start();

    }



	//Method to reset and hide the progress bar and stop its thread
	public void closeProgressBar() {

	  	setValue(0);
        setVisible(false);
		stop();

    }


}

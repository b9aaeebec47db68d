/*
 * Starts itself when constructed and runs the given task's $1774 once.
 */
package com.fenbefen.winja.$$2;

public class RunnerThread extends Thread {
	private $166 task;

	public RunnerThread(String name, $166 task) {
		super(name);
		this.task = task;
		this.start();
	}
	
	public void run() {
        this.task.$1774();
	}
}

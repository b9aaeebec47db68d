package com.fenbefen.winja.ois;

/**
 * Field listeners also receive command strings through the inherited command callback, so every
 * implementation must handle both field events and commands.
 */
public interface WinJaFieldListener extends WinJaCommandListener {
	
	/**
	 * Invoked when a field has been created.
	 * @param session The session that this listener is associated with
	 * @param fieldName The name of the field that has been created.
	 */
	public void fieldCreated(WinJaSession session, String fieldName);
	/**
	 * Invoked when a field has been destroyed.
	 * @param session The session that this listener is associated with
	 * @param fieldName The name of the field that has been destroyed.
	 */
	public void fieldDestroyed(WinJaSession session, String fieldName);
	/**
	 * Invoked when a field has been disabled.
	 * @param session The session that this listener is associated with
	 * @param fieldName The name of the field that has been disabled.
	 */
	public void fieldDisabled(WinJaSession session, String fieldName);
	/**
	 * Invoked when a field has been enabled.
	 * @param session The session that this listener is associated with
	 * @param fieldName The name of the field that has been enabled.
	 */
	public void fieldEnabled(WinJaSession session, String fieldName);
	
}

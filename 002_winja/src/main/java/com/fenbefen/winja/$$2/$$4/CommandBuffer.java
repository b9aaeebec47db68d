package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$2.HostConnection;

import java.util.Vector;

/**
 * Each entry is the field name, mode and data, each followed by a tab; flush sends all entries as
 * one command with an extra closing tab.
 */
public class CommandBuffer {
  private HostConnection owner;
  private Vector entries;

  public CommandBuffer(HostConnection owner) {
    this.owner = owner;
    entries = new Vector();
  }

  public void add(String fieldName, int mode, String data) {
    StringBuffer entry = new StringBuffer();
    entry.append(fieldName);
    entry.append('\t');
    entry.append(mode);
    entry.append('\t');
    entry.append(data);
    entry.append('\t');

    entries.addElement(entry.toString());
  }

  /**
   * Returns 0 without sending when nothing is buffered, otherwise the code returned by the owner
   * for command 20.
   */
  public int flush() {
    if (entries.size() == 0)
      return 0;

    StringBuffer data = new StringBuffer();

    for (int i = 0; i < entries.size(); i++)
      data.append(entries.elementAt(i));

    data.append('\t');

    // Entries are cleared before sending, so a failing send does not resend them on the next
    // flush.
    entries.removeAllElements();

    Request command;
    command = new Request(20, data.toString());
    Integer code = (Integer)owner.input.execute(command, null);

    return code.intValue();
  }
}

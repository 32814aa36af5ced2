/*
 * Test helper that stops System.exit from ending the JVM. install swaps in a security manager that
 * allows every permission but throws Exited on any exit. remove restores the manager that was
 * present when the trap was made.
 */
package com.elsavio.skoopsignage;

import java.security.Permission;

/** Turns the app's exitProcess into an exception, so that a test's JVM goes on. */
public final class ExitTrap extends SecurityManager {
  public static final class Exited extends SecurityException {
    Exited(int status) {
      super("exit " + status);
    }
  }

  /**
   * Captured when install constructs the trap, before it is set, so remove puts back the earlier
   * manager.
   */
  private final SecurityManager before = System.getSecurityManager();

  @SuppressWarnings("removal")
  public static ExitTrap install() {
    ExitTrap trap = new ExitTrap();
    System.setSecurityManager(trap);
    return trap;
  }

  @SuppressWarnings("removal")
  public void remove() {
    System.setSecurityManager(before);
  }

  /**
   * An empty override lets every permission through, so only exits are intercepted.
   */
  @Override
  public void checkPermission(Permission permission) {
  }

  @Override
  public void checkExit(int status) {
    // Thrown back to the caller of exit, carrying the status: exitProcess(2) gives "exit 2".
    throw new Exited(status);
  }
}

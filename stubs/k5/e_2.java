// Stand-in for a shrunk library interface (k5.e_2) that SplashDialogHolder implements; it has no members in use.
package k5;

public interface e_2 {
}

// Stand-in for the rate-the-app library's button callback (shrunk name l5.f_2).
package l5;

public interface f_2 {
    void a();
}

// Stand-in for the space.sye.z.library refresh list (no registry serves it): BOTH turns on pull-down and load-more.
package space.sye.z.library.manager;

public enum RecyclerMode {
    BOTH
}

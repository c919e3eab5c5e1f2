/*
 * Names four display states: content shown, error, empty result and loading.
 */
package cn.lorrono.mall.fragment;

public enum FragmentState {
    SUCCESS,
    ERROR,
    EMPTY,
    LOADING
}

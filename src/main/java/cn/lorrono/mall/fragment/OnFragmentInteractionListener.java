/*
 * Contract through which a fragment passes a FragmentState request or a query string to its host.
 */
package cn.lorrono.mall.fragment;

public interface OnFragmentInteractionListener
{
    void onFragmentRequest(FragmentState fragmentState);
    void setQuery(String query);
}

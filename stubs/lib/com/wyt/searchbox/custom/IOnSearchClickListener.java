// Stand-in for searchbox's IOnSearchClickListener (not served here): told the keyword searched for.
package com.wyt.searchbox.custom;

public interface IOnSearchClickListener {
    void OnSearchClick(String keyword);
}

package com.renvavan.emoji.input.userdict2;

import android.app.Fragment;

/**
 * Empty fragment opened when the add-locale entry of the locale spinner is selected.
 */
public class AddLocaleFragment extends Fragment
{
}

/*
 * An empty activity whose behavior all comes from BaseActivity.
 */
package com.peldeto.mym.activity.hubapp;

import com.peldeto.mym.activity.BaseActivity;

public class HubAppsActivity extends BaseActivity {
}

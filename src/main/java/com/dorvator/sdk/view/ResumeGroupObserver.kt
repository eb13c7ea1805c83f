/*
 * Makes every listed view clickable again each time the observed lifecycle owner resumes.
 */
package com.dorvator.sdk.view

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class ResumeGroupObserver: DefaultLifecycleObserver {
	/**
	 * Must be assigned before onResume runs, or reading it throws.
	 */
	lateinit var views: List<View>
	override fun onResume(owner: LifecycleOwner) {
		super.onResume(owner)
		views.forEach { it.isClickable = true }
	}
}

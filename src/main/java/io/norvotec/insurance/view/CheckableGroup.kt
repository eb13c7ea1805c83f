/*
 * Makes a set of QfCheckable views act as a single choice, checking only the items whose id
 * matches the chosen id and reporting each change of that id to one listener. At construction the
 * first item that is already checked keeps its check and all others are unchecked.
 */
package io.norvotec.insurance.view

class CheckableGroup(vararg checkables: QfCheckable) {
    private var updating = false
    private val checkables: List<QfCheckable>
    private var listener: ((Int?) -> Unit)? = null
    private var checkedId: Int? = null

    init {
        this.checkables = checkables.toList()

        for (checkable in checkables) {
            if (checkedId == null && checkable.isChecked) {
                checkedId = checkable.getId()
            } else {
                checkable.isChecked = false
            }
            checkable.setOnCheckedChangeListener { changedCheckable, checked ->
                onCheckedChanged(changedCheckable, checked)
            }
        }
    }


    private fun onCheckedChanged(checkable: QfCheckable, isChecked: Boolean) {
        // updating stops re-entry while applyCheckedId sets each item, because those sets fire
        // this callback again.
        if (updating) return
        // Unchecking an item by itself leaves the selection unchanged.
        if (isChecked) {
            applyCheckedId(checkable.getId())
        }
    }

    private fun applyCheckedId(newCheckedId: Int?) {
        if (checkedId == newCheckedId) {
            return
        }

        updating = true
        checkedId = newCheckedId

        for (checkable in checkables) {
            checkable.isChecked = checkedId == checkable.getId()
        }
        listener?.invoke(newCheckedId)
        updating = false
    }

    fun setCheckedId(id: Int?) {
        applyCheckedId(id)
    }

    fun getCheckedId(): Int? = checkedId

    fun setListener(listener: ((Int?) -> Unit)?) {
        this.listener = listener
    }

}

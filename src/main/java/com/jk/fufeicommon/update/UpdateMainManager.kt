package com.jk.fufeicommon.update

/**
 * The start-up update check: says nothing unless the server has a newer version.
 */
class UpdateMainManager private constructor() : UpdateManager(true) {

    companion object {
        fun init(): UpdateManager = UpdateMainManager()
    }
}

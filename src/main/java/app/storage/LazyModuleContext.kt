/*
 * Module context holding the supplied resolvers and a MemoizedFunction cache from FqName to
 * PackageFragmentDescriptor, obtained from storageManager at construction.
 */
package app.storage

import ae.MemoizedFunction
import ae.StorageManager
import be.PackageFragmentDescriptor
import nc.FqName

class LazyModuleContext(storageManager: StorageManager, samWithReceiverResolvers: Iterable<Any>) : ModuleContext {

    private val samWithReceiverResolvers: Iterable<Any> = samWithReceiverResolvers
    private val cache: MemoizedFunction<FqName, PackageFragmentDescriptor> = storageManager.createCache()

}

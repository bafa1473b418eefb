package com.pelmera.psm

import android.content.Context
import com.pelmera.psm.id.IdDependencies
import com.pelmera.psm.id.IdImplementation
import com.pelmera.psm.privacy.PrivacyDependencies
import com.pelmera.psm.privacy.PrivacyImplementation
import com.pelmera.psm.utility.CoreDependencies
import com.pelmera.psm.utility.CoreImplementation
import com.pelmera.psm.utility.model.PsmConfig
import kotlinx.coroutines.CoroutineScope

/**
 * Every method has a default, so an empty implementation such as ProductionDependencyProvider gets
 * the real graph and tests can override single methods. Core dependencies must be built first
 * because the other two are built from them.
 */
interface PsmDependencyProvider {

    /**
     * Construct the core dependencies used in almost every operation
     */
    fun getCoreDependencies(context: Context, psmConfig: PsmConfig, scope: CoroutineScope): CoreDependencies =
        CoreImplementation(context, psmConfig, scope)

    /**
     * Construct the ID dependencies object using the core dependencies
     */
    fun getIdDependencies(coreDependencies: CoreDependencies): IdDependencies =
        IdImplementation(coreDependencies)

    /**
     * Construct the privacy dependency object using the core dependencies
     */
    fun getPrivacyDependencies(coreDependencies: CoreDependencies): PrivacyDependencies =
        PrivacyImplementation(coreDependencies)
}

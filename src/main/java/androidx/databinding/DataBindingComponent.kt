package androidx.databinding

/** The binding component DataBindingUtil passes along, which the Android build would generate; no adapters here. */
interface DataBindingComponent

package io.selvedex.sdk.domain.model;

/**
 * The id that event sampling hashes.
 */
public enum SamplingIdType {
    ADID
}

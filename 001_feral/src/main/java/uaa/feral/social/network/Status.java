package uaa.feral.social.network;

/**
 * enum Status: The level of the position held by a person.
 */

public enum Status {

    /**
     * Declaration order fixes ordinal() and compareTo: ELDER before REGULAR before YOUNG.
     */
    ELDER,
    REGULAR,
    YOUNG;
}

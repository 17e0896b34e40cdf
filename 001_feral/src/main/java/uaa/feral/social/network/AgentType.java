package uaa.feral.social.network;

/**
 * Type of persons in the network.
 */

public enum AgentType {

    /**
     * Declaration order fixes ordinal(): Alpha 0, Beta 1, Gamma 2.
     */
    Alpha,
    Beta,
    Gamma
}

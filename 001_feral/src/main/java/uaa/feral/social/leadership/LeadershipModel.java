/*
 * Groups leadership models under GeneralModel without adding members of its own.
 */
package uaa.feral.social.leadership;

import uaa.feral.social.GeneralModel;

public interface LeadershipModel extends GeneralModel{
}

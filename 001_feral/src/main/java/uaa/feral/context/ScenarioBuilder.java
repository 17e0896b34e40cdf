/*
 * Builds a simulation scenario from scenario data: it reads community records from a shapefile,
 * creates the people of each matching community, attaches demographic rates and social models, and
 * places each community in the geography. The people come either from age and sex count fields or
 * from a social network CSV handled by SocialNetworkBuilder. buildHydrology turns stream-flow CSVs
 * and a hydrology shapefile into a HydrologicalSetting whose units carry World Wind shapes, and
 * buildMine creates mining organizations. When a municipal system is enabled, buildPopulation has
 * to run before buildHydrology, because buildMunicipalSystem walks the communities list that
 * buildPopulation stores. Discharge data builds up in one shared map across calls.
 */
package uaa.feral.context;

import cern.jet.random.Uniform;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.render.Polyline;
import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwind.render.SurfacePolygon;
import gov.nasa.worldwind.render.UserFacingIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import repast.simphony.context.Context;
import repast.simphony.random.RandomHelper;
import repast.simphony.space.gis.Geography;
import repast.simphony.space.graph.Network;

import uaa.feral.physical.HydrologicalSetting;
import uaa.feral.physical.HydrologicalUnit;
import uaa.feral.physical.behaviors.HydroBehavior;
import uaa.feral.physical.behaviors.RemoteSensingEstimator;
import uaa.feral.social.Community;
import uaa.feral.social.Organization;
import uaa.feral.social.Person;
import uaa.feral.social.demographics.DemographicFunctions;
import uaa.feral.social.demographics.Sex;
import uaa.feral.social.demographics.StandardDemographicTable;
import uaa.feral.social.leadership.AbstractLeadershipModel;
import uaa.feral.social.leadership.LeadershipModel;
import uaa.feral.social.waterUse.WaterUseBehaviors;
import uaa.feral.social.waterUse.WaterUseModel;
import uaa.feral.util.data.ScenarioData;
import uaa.feral.util.loader.CSVLoader;
import uaa.feral.util.loader.ShapeFileLoader;

/**
 * 
 * ScenarioBuilder builds up the scenario based on the parameters provided in the scenario file.
 * 
 */
public class ScenarioBuilder {

	/**
	 * Index handed to each new HydrologicalSetting and incremented at the end of buildHydrology,
	 * so the first setting gets 0, the next 1, and so on.
	 */
	private int hydroNumber = 0;
	/**
	 * Discharge values keyed by water body name, then by zero-based month. The map is created once
	 * and reused by every returnRiverDischargeData call, so entries from earlier files remain and
	 * every caller gets this same map back.
	 */
	private HashMap<String, Map<Integer, double[]>> hydroSourceData;
	/**
	 * Set by buildPopulation and read by buildMunicipalSystem.
	 */
	private List<Community> communities;
	private SocialNetworkBuilder snb;

	public ScenarioBuilder(Network population, Context context) {
		// Resets the static Person.Id field to 0 before this builder creates any person.
		Person.Id = 0;
		// The network builder shares the same population network and context, so its edges and
		// agents land in the model directly.
		this.snb = new SocialNetworkBuilder(population, context);
	}

	/**
	 * Builds the population
	 * 
	 * @param sData
	 * @param geography
	 * @return
	 */
	public List<Community> buildPopulation(ScenarioData sData, Geography geography) {
		List<Community> communities = new ArrayList<Community>();
		// Only shapefile community sources are read; any other file leaves both the returned list
		// and the stored communities empty.
		if (sData.getCommunityFile().contains(".shp")) {// ShapeFile
			List<Map> communityData = ShapeFileLoader.ShapeFileLoader(new File(FeralContextBuilder.PathToData + sData.getCommunityFile()));
			Iterator<Map> ic = communityData.iterator();
			while (ic.hasNext()) {
				Map<String, Object> data = ic.next();
				String name = (String) data.get("NAME");
				// Keeps only records whose NAME attribute equals the scenario name.
				if (!name.equals(sData.getName()))
					continue;
				Geometry geo = (Geometry) data.get("the_geom");
				Community community = new Community(name, (Point) geo);
				// A water use model takes precedence: people are then built from the shapefile's
				// age fields, and the social network CSV is used only when a leadership model is
				// set without one.
				List<Person> people = null;
				if (sData.getWaterUseModel() != null) {
					people = createPeople(data, community);// Creates population based on the geodatabase information.					
				} else if (sData.getLeadershipModel() != null) {
					people = createNetworkPopulation(sData, community);// Creates population based on the network
				}
				community.addAll(people);
				// Demographic rows are matched to the community by its id, not by its shapefile
				// record.
				addCommunityDetails(community, sData);//Sets community details such as fertility rate, death rate, and migration
				setupSocialModels(community, sData);// Social models such as leadership and water use

				// The community is placed at its own point geometry from the shapefile record.
				geography.move(community, geo);
				communities.add(community);
			}
		}
		this.communities = communities;
		return communities;
	}

	/**
	 * Creates social network population
	 * 
	 * @param sd
	 * @param community
	 * @return
	 */
	private List<Person> createNetworkPopulation(ScenarioData sd, Community community) {
		List<Map> data = CSVLoader.loadCSVStatic(FeralContextBuilder.PathToData + sd.getSocialNetworkFile());
		return snb.parseSocialNetworkData(data,community);
	}

	/**
	 * Social empiricalModels such as water use or leadership are initialized in this method 
	 * 
	 * @param community
	 * @param sd
	 */
	private void setupSocialModels(Community community, ScenarioData sd) {
		if (sd.getWaterUseModel() != null) {
			WaterUseModel wModel = WaterUseBehaviors.CreateWaterUseModel(sd.getWaterUseModel(), sd, community);
			community.setWaterUseModel(wModel);
		}
		if (sd.getLeadershipModel() != null) {
			LeadershipModel leadershipModel = AbstractLeadershipModel.CreateLeadershipModel(sd.getLeadershipModel(), sd, community);
			community.setLeadershipModel(leadershipModel);
		}
	}

	/**
	 * Creates people from the male ("MA") and female ("FE") age category fields of a community record
	 * 
	 * @param data
	 * @param community
	 * @return
	 */
	public List<Person> createPeople(Map<String, Object> data, Community community) {
		// Each attribute key starting with MA or FE names an age bucket, and its numeric value is
		// the number of people in it; the whole community shares one location point.
		List<Person> people = new ArrayList<Person>();
		Geometry geo = (Geometry) data.get("the_geom");
		Point point = (Point) geo;
		Set<String> keys = data.keySet();
		Iterator<String> ik = keys.iterator();
		while (ik.hasNext()) {
			String key = ik.next();
			int popCategory = 0;
			// Non-Double attributes, such as the geometry or text fields, leave the count at 0 and
			// so create nobody; intValue truncates, so 3.9 gives 3.
			try {
				popCategory = ((Double) data.get(key)).intValue();
			} catch (java.lang.ClassCastException e) {
			}
			String[] split = null;
			if (key.startsWith("MA") || key.startsWith("FE")) {				
				Sex sex = null;
				if (key.startsWith("MA")) {
					sex = Sex.MALE;
				} else
					sex = Sex.FEMALE;
				if (key.contains("_"))
					split = key.split("_");

				if (split == null) {
					// Keys without an underscore either end with OVER, giving ages 85 to 100, or
					// end with a single age digit; for example "MA5" with value 3 gives three
					// males aged 5.
					if (key.endsWith("OVER")) {
						List<Person> cPeople = createPeopleSpread(community, popCategory, sex, point, 85, 100);
						people.addAll(cPeople);
					} else {
						for (int i = 0; i < popCategory; i++) {
							Person person = new Person(community, Integer.parseInt(key.substring(key.length() - 1)),
									sex, point);
							people.add(person);
						}
					}
				} else {
					// A key like "FE4_" splits into one part only, and its last digit minus one
					// becomes the age: 4 - 1 = 3.
					if (split.length == 1) {
						for (int i = 0; i < popCategory; i++) {
							int age = Integer.parseInt(split[0].substring(split[0].length() - 1)) - 1;
							Person person = new Person(community, age, sex, point);
							people.add(person);
						}
					} else {
						// The last two characters of each part form an inclusive range; for
						// example "MA10_14" gives ages drawn uniformly from 10 to 14.
						int ageFrom = Integer.parseInt(split[0].substring(split[0].length() - 2));
						int ageTo = Integer.parseInt(split[1].substring(split[1].length() - 2));
						List<Person> cPeople = createPeopleSpread(community, popCategory, sex, point, ageFrom, ageTo);
						people.addAll(cPeople);
					}
				}
			}
		}
		return people;
	}

	/**
	 * Creates the given number of people with ages drawn uniformly from the age range
	 * 
	 * @param community
	 * @param number
	 * @param sex
	 * @param point
	 * @param ageFrom
	 * @param ageTo
	 * @return
	 */
	public List<Person> createPeopleSpread(Community community, double number, Sex sex, Point point, int ageFrom,
			int ageTo) {
		List<Person> people = new ArrayList<Person>();
		// nextIntFromTo includes both bounds.
		Uniform uniform = RandomHelper.createUniform();
		// number is a double, so a fractional count rounds up; for example 2.5 runs i = 0, 1 and
		// 2, creating three people.
		for (int i = 0; i < number; i++) {
			int age = uniform.nextIntFromTo(ageFrom, ageTo);
			Person person = new Person(community, age, sex, point);
			people.add(person);
		}
		return people;
	}

	/**
	 * Creates or parses the community information such as demographic rates
	 * 
	 * @param community
	 * @param data
	 */
	public void addCommunityDetails(Community community, ScenarioData data) {
		double fertilityRate = 0;
		double migrationRate = 0;
		List<Map> communityData = CSVLoader.loadCSVStatic(FeralContextBuilder.PathToData + data.getDemographicFile());
		Iterator<Map> ic = communityData.iterator();
		// One slot per age from 0 to 100; ages no column covers keep a death rate of 0.
		double[] rates = new double[101];
		while (ic.hasNext()) {
			Map<String, Object> dataPoint = ic.next();
			// Rows are matched by the trimmed Geography column against the community id.
			if (!((String) dataPoint.get("Geography")).trim().equals(community.getId()))
				continue;
			Iterator<String> si = dataPoint.keySet().iterator();

			while (si.hasNext()) {
				String key = si.next();
				// The fourth space-separated word of the key is the age range. For example, "5-9"
				// with rate 200 gives ages 5 to 9 a rate of 200 / 100000 = 0.002, and "85+" fills
				// ages 85 to 100.
				if (key.startsWith("Death Rate")) {
					double rate = Double.valueOf((String) dataPoint.get(key));
					String[] split = key.split(" ");
					String last = split[3];
					if (last.contains("-")) {
						String[] splitLast = last.split("-");
						int value1 = Integer.parseInt(splitLast[0]);
						int value2 = Integer.parseInt(splitLast[1]);
						rates = createRates(value1, value2, rates, rate, 100000);
					} else if (last.contains("+")) {
						String modified = last.substring(0, last.length() - 1);
						int value = Integer.parseInt(modified);
						rates = createRates(value, 100, rates, rate, 100000);
					}
				}
			}

			// If several rows match, the last one's birth and migration rates win; with no match
			// both stay 0.
			fertilityRate = Double.valueOf((String) dataPoint.get("Birth Rate"));
			migrationRate = Double.valueOf((String) dataPoint.get("Migration"));
		}
		// The CSV is read regardless, but demographic functions are attached only when the
		// scenario enables demographics.
		if (data.isDemographics()) {
			StandardDemographicTable sdt = new StandardDemographicTable(rates);
			DemographicFunctions df = new DemographicFunctions(community, fertilityRate, migrationRate);
			df.setTable(sdt);
			community.setDemographicFunction(df);
		}
	}

	/**
	 * Creates rates for the demographic tables
	 * 
	 * @param value1
	 * @param value2
	 * @param rates
	 * @param rate
	 * @param denom
	 * @return
	 */
	private double[] createRates(int value1, int value2, double[] rates, double rate, double denom) {
		// Fills both ends inclusively and writes into the given array, returning that same array.
		// The bounds must lie within the array (0 to 100 here) or an
		// ArrayIndexOutOfBoundsException is thrown.
		for (int i = value1; i <= value2; i++) {
			rates[i] = rate / denom;
		}
		return rates;
	}

	/**
	 * Builds the hydrological setting
	 * 
	 * @param sd
	 * @param hydrologicalModel
	 * @param geography
	 * @return
	 */
	public HydrologicalSetting buildHydrology(ScenarioData sd, String hydrologicalModel, Geography geography) {
		HydrologicalSetting hs = new HydrologicalSetting(sd, hydroNumber,hydrologicalModel);
		Map<String, Map<Integer, double[]>> dischargeData = null;
		// Discharge data is loaded before the shapefile so that features can be filtered by it.
		if (sd.getStreamFlowFile() != null) {
			dischargeData = createDischargeData(sd.getStreamFlowFile(), hs);
		}
		if (sd.getHydrologicalFile() != null) {
			if (sd.getHydrologicalFile().contains(".shp")) {
				List<Map> hydroData = ShapeFileLoader.ShapeFileLoader(new File(FeralContextBuilder.PathToData + sd.getHydrologicalFile()));
				Iterator<Map> ih = hydroData.iterator();
				while (ih.hasNext()) {
					Map<String, Object> data = ih.next();
					Geometry geo = (Geometry) data.get("the_geom");
					String nameR = (String) data.get("GNIS_Name");
					// With a stream-flow file, only features whose GNIS_Name has discharge data
					// are kept. Because the map is the shared one, names loaded by earlier calls
					// also pass.
					if (dischargeData != null)
						if (!dischargeData.containsKey(nameR))
							continue;
					ArrayList latLongs = new ArrayList();
					Coordinate[] coords = geo.getCoordinates();
					double size = 1;
					Renderable shape = null;
					// Names containing River get line width 2 and those containing only Creek get
					// width 1, both as terrain-following polylines; all other features become blue
					// surface polygons.
					if (nameR.contains("River") || nameR.contains("Creek")) {					
						size = 1;						
						
						if(nameR.contains("River"))
							size = 2;
						for(int i = 0; i < coords.length; i++){
							Coordinate c = coords[i];
							// JTS stores longitude in x and latitude in y, so the two are swapped
							// for fromDegrees(latitude, longitude).
							latLongs.add(Position.fromDegrees(c.y, c.x,0));
						}						
						
						shape = new Polyline(latLongs);
						   ((Polyline) shape).setAntiAliasHint(Polyline.ANTIALIAS_NICEST);
						    ((Polyline) shape).setColor(Color.BLUE);
						    ((Polyline) shape).setLineWidth(size);
						    ((Polyline) shape).setPathType(1);
						    ((Polyline) shape).setFollowTerrain(true);
					} else {
						for (int i = 0; i < coords.length; i++) {
							Coordinate c = coords[i];
							latLongs.add(LatLon.fromDegrees(c.y, c.x));
						}
						shape = new SurfacePolygon(latLongs, Color.BLUE,Color.BLUE);						
					}

					HydrologicalUnit hu = new HydrologicalUnit(geo, shape);
					hu.setName(nameR);
					// Slope and widths for the remote sensing estimator are read from the same
					// shapefile record as the geometry.
					if (hs.getHydroBehavior().getName().equals("RemoteSensingEstimator")) {
						buildRemoteSensingHydroModel(hs, hu, data);
					}
					hs.add(hu);
				}
			}
		}
		// Municipal units are added after the natural water bodies.
		if (sd.isMunicipalSystem()) {
			buildMunicipalSystem(hs, sd);
		}
		this.hydroNumber++;
		return hs;
	}

	/**
	 * Creates hydrological discharge inflow value parameters based in the StreamFlow files
	 * 
	 * @param file
	 * @param hs
	 * @return
	 */
	public Map<String, Map<Integer, double[]>> createDischargeData(String file, HydrologicalSetting hs) {
		// After grouping the CSV rows, setDischargeInfo is called once per water body and month
		// with that body's whole per-month map.
		List<Map> riverFlowData = CSVLoader.loadCSVStatic(FeralContextBuilder.PathToData + file);
		Map<String, Map<Integer, double[]>> dischargeData = returnRiverDischargeData(riverFlowData);
		HydroBehavior bh = hs.getHydroBehavior();
		Iterator<String> ki = dischargeData.keySet().iterator();
		while (ki.hasNext()) {
			String key = ki.next();
			Map<Integer, double[]> localData = dischargeData.get(key);
			Iterator<Integer> kii = localData.keySet().iterator();
			while (kii.hasNext()) {
				int k = kii.next();
				bh.setDischargeInfo(key, k, localData);
			}
		}
		return dischargeData;
	}

	/**
	 * Sets slope, bankfull width and the monthly water widths of a unit for the remote sensing estimator
	 * 
	 * @param hs
	 * @param hu
	 * @param data
	 */
	public void buildRemoteSensingHydroModel(HydrologicalSetting hs, HydrologicalUnit hu, Map<String, Object> data) {
		Iterator<String> ic = data.keySet().iterator();
		// slope and bankfullWidth must be numeric (Double) attributes of the record.
		double slope = ((Double) data.get("slope")).doubleValue();
		double bankfullWidth = ((Double) data.get("bankfullWidth")).doubleValue();
		hu.setSlope(slope);
		hu.setBankfullWidth(bankfullWidth);
		while (ic.hasNext()) {
			String key = ic.next();
			if (key.contains("waterWidth")) {
				// Splitting "waterWidth7" on "idth" gives "waterW" and "7", so the width is stored
				// under month 7.
				String[] month = key.split("idth");
				// Width values arrive as strings, unlike slope and bankfull width.
				double result = Double.parseDouble((String) data.get(key));
				Map<HydrologicalUnit, Map<Integer, Double>> wValues = ((RemoteSensingEstimator) hs.getHydroBehavior()).getHydrologicalWidth();
				Map<Integer, Double> iData = null;
				// The per-month map for this unit is created on its first width key and reused for
				// the rest.
				if (!wValues.containsKey(hu))
					iData = new HashMap<Integer, Double>();
				else
					iData = wValues.get(hu);
				iData.put(Integer.parseInt(month[1]), result);
				wValues.put(hu, iData);
			}
		}
		((RemoteSensingEstimator) hs.getHydroBehavior()).setHydrologicalSetting(hs);
	}

	/**
	 * Adds a municipal water source unit for each community
	 * 
	 * @param hs
	 * @param sd
	 */
	private void buildMunicipalSystem(HydrologicalSetting hs, ScenarioData sd) {
		// Adds one unit per stored community, located at the community's location, with no
		// renderable shape and flagged as a municipal source.
		Iterator<Community> ic = this.communities.iterator();
		while (ic.hasNext()) {
			Community c = ic.next();
			// The municipal CSV is loaded again for each community; it returns the shared
			// discharge map, so each pass edits that same map.
			Map<String, Map<Integer, double[]>> dData = createDischargeData(sd.getMunicipalFile(), hs);

			// The community's discharge row, found by its id, is moved under the key "<id>
			// Municipal" to match the unit's name before the whole map is handed to the behavior.
			Map<Integer, double[]> dataM = dData.get(c.getId());
			HydrologicalUnit hu = new HydrologicalUnit(c.getLocation(), null);
			hu.setMunicipalSource(true);
			hu.setName(c.getId() + " Municipal");
			dData.put(hu.getName(), dataM);
			dData.remove(c.getId());
			hs.getHydroBehavior().setData(dData);
			hs.add(hu);
		}
	}

	/**
	 * Groups the mean discharge values per water body and month
	 * 
	 * @param riverFlowData
	 * @return
	 */
	public Map<String, Map<Integer, double[]>> returnRiverDischargeData(List<Map> riverFlowData) {
		// Created on first use and kept for the builder's lifetime.
		if (hydroSourceData == null)
			this.hydroSourceData = new HashMap<String, Map<Integer, double[]>>();

		Map<String, Map> tempData = new HashMap<String, Map>();
		Iterator<Map> ri = riverFlowData.iterator();
		while (ri.hasNext()) {
			Map data = ri.next();
			Map<Integer, List> temp = null;
			List<Double> monthData = null;
			double meanV = Double.parseDouble((String) data.get("mean_va"));
			// month_nu is 1-based and stored 0-based, so January (1) becomes key 0.
			int month = Integer.parseInt((String) data.get("month_nu")) - 1;

			if (!tempData.containsKey(data.get("Water Body"))) {
				temp = new HashMap<Integer, List>();
				tempData.put((String) data.get("Water Body"), temp);
				// The null placeholder is filled in the second pass below.
				this.hydroSourceData.put((String) data.get("Water Body"), null);
			}
			temp = tempData.get(data.get("Water Body"));
			// Rows for the same water body and month accumulate; for example, three years of
			// January means give an array of length 3 under key 0.
			if (temp.containsKey(month)) {
				monthData = temp.get(month);
				monthData.add(meanV);
			} else {
				monthData = new ArrayList<Double>();
				monthData.add(meanV);
				temp.put(month, monthData);
			}
		}
		Iterator<String> ik = tempData.keySet().iterator();
		while (ik.hasNext()) {
			String river = ik.next();
			Map<Integer, List> temps = tempData.get(river);
			Iterator<Integer> ikk = temps.keySet().iterator();
			Map<Integer, double[]> disch = new HashMap<Integer, double[]>();
			while (ikk.hasNext()) {
				int key = ikk.next();
				List<Double> mData = temps.get(key);
				double[] data = new double[mData.size()];
				for (int i = 0; i < mData.size(); i++)
					data[i] = mData.get(i);
				disch.put(key, data);
			}
			// Replaces any earlier entry for this water body; bodies from earlier calls that are
			// absent here are kept.
			this.hydroSourceData.put(river, disch);
		}
		return this.hydroSourceData;
	}

	/**
	 * Builds mining sectors
	 * 
	 * @param sd
	 * @param model
	 * @return
	 */
	public List<Organization> buildMine(ScenarioData sd, String model) {
		List<Organization> organizations = new ArrayList<Organization>();
		// Only shapefile mining sources are read, and records are matched on the "Name" attribute
		// against the scenario name.
		if (sd.getMiningFile().contains(".shp")) {// ShapeFile
			List<Map> miningData = ShapeFileLoader.ShapeFileLoader(new File(FeralContextBuilder.PathToData + sd.getMiningFile()));
			Iterator<Map> ic = miningData.iterator();			
			while (ic.hasNext()) {
				Map<String, Object> data = ic.next();
				String name = (String) data.get("Name");
				if (!name.equals(sd.getName()))
					continue;
				Geometry geo = (Geometry) data.get("the_geom");
				Organization o = new Organization(name, (Point) geo);
				// The icon is centered on the geometry's centroid and drawn at 44 by 44 pixels.
				UserFacingIcon icon = new UserFacingIcon("../FERAL/lib/mining.png",
	                    Position.fromDegrees(geo.getCentroid().getY(), geo.getCentroid().getX(), 0.0));
				icon.setSize(new Dimension(44,44));
				o.setIcon(icon);

				// Each mine gets its own water use model of the named kind.
				WaterUseModel wModel = WaterUseBehaviors.CreateWaterUseModel(model, sd, o);
				o.setWaterUseModel(wModel);
				organizations.add(o);
			}
		}
		return organizations;
	}
}

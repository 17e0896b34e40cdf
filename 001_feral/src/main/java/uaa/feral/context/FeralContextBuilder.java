package uaa.feral.context;

import java.util.Iterator;
import java.util.List;

import repast.simphony.context.Context;
import repast.simphony.context.space.gis.GeographyFactoryFinder;
import repast.simphony.context.space.graph.NetworkFactoryFinder;
import repast.simphony.context.space.grid.GridFactoryFinder;
import repast.simphony.dataLoader.ContextBuilder;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.parameter.Parameters;
import repast.simphony.space.gis.Geography;
import repast.simphony.space.gis.GeographyParameters;
import repast.simphony.space.graph.Network;
import repast.simphony.space.grid.GridBuilderParameters;
import repast.simphony.space.grid.RandomGridAdder;
import repast.simphony.space.grid.StickyBorders;

import uaa.feral.physical.HydrologicalSetting;
import uaa.feral.physical.network.HydrologyEdge;
import uaa.feral.social.Community;
import uaa.feral.social.Organization;
import uaa.feral.social.network.RelationshipEdge;
import uaa.feral.util.data.ScenarioData;
import uaa.feral.util.loader.ScenarioXMLFileLoader;

/**
 * This builds the model by loading the dataloader and the scenario files
 */
public class FeralContextBuilder implements ContextBuilder {

    //Initial values
    public static String PathToData = "../FERAL/FERAL_Data/"; 

    //Options 
    public String scenarioData = "";

    //Objects
    private Network<RelationshipEdge> populationNetwork;
    private Network<HydrologyEdge> hydrologyNetwork;
    private Geography geography;
    private OutputContext outputContext;

    
    /**
     * This is the main build section--where FERAL
     * requirements should be but around this main core sub-building sections
     *
     * @param context The context in which to build the model.  in this case is the cultural ecosystem
     * @return Context model context
     */
    @Override
    public Context build(Context context) {
        //build network
        populationNetwork = NetworkFactoryFinder.createNetworkFactory(null).createNetwork("Population", context, true);
        // Both networks are directed. The population network must exist before buildFromFiles
        // because ScenarioBuilder receives it.
        hydrologyNetwork = NetworkFactoryFinder.createNetworkFactory(null).createNetwork("Hydrology", context, true);

        //build geography
        GeographyParameters geoParams = new GeographyParameters();
        // The geography must exist before buildFromFiles, which passes it to the population and
        // hydrology builders.
        geography = GeographyFactoryFinder.createGeographyFactory(null).createGeography("Geography", context,
                geoParams);
        
        //info
        Parameters p = RunEnvironment.getInstance().getParameters();
        // PathToData is static, so every build overwrites it for all users. It is joined to
        // scenarioData with no separator, so it must end in one, e.g. "../FERAL/FERAL_Data/" +
        // "s.xml" gives "../FERAL/FERAL_Data/s.xml".
        PathToData = p.getValueAsString("dataDirectory");
        scenarioData = p.getValueAsString("scenarioData");

        //output files output context
        outputContext = new OutputContext("output","output");
        //add output context to context
        context.addSubContext(outputContext);

        // Single occupancy allows at most one object in each of the 1000 x 1000 cells. New objects
        // go to random cells, and sticky borders keep moves inside the grid.
        GridFactoryFinder.createGridFactory(null).createGrid("Simple Grid", context,
                GridBuilderParameters.singleOccupancy2D(new RandomGridAdder(), new StickyBorders(), 1000, 1000));

        //build objects
        buildFromFiles(context);
        

        //return new context
          return context;
    }

    /**
     * build elements and add them to the context
     *
     * @param context the context within which the model's element will be built.
     */
    public void buildFromFiles(Context context) {
        //Setup scenario
        ScenarioXMLFileLoader sxf = ScenarioXMLFileLoader.SetupScenarioFileData(PathToData.concat(scenarioData));
        // Each scenario entry is handled independently. One entry may yield mines, communities and
        // hydrology together.
        Iterator<ScenarioData> ic = sxf.getPopulations().iterator();
        //Setup context
        ScenarioBuilder sc = new ScenarioBuilder(populationNetwork, outputContext);
        List<Organization> os;
        List<Community> communities;
        HydrologicalSetting hs;
        Community c;
        Organization o;
        ScenarioData sd;
        Iterator<Organization> icg;
        Iterator<Community> ico;
        while (ic.hasNext()) {
            sd = ic.next();
            //mines------------------------------------------------------
            if (sd.isMiningScenario()) {
                os = sc.buildMine(sd, sd.getMiningWaterUseModel());
                icg = os.iterator();
                //add organizations to the context
                while (icg.hasNext()) {
                    o = icg.next();
                    // Each organization is registered as a child context and also as an object of
                    // this context, so it is both a nested context and a member.
                    context.addSubContext(o);
                    context.add(o);
                }
            }

            //communities---------------------------------------------------
            if (sd.getCommunityFile() != null) {
                communities = sc.buildPopulation(sd, geography);
                ico = communities.iterator();
                //add communities to the context
                while (ico.hasNext()) {
                    c = ico.next();
                    context.addSubContext(c);
                    context.add(c);
                }
            }

            //hydrology------------------------------------------------------------
            if (sd.getStreamFlowFile() != null || sd.getHydrologicalFile() != null) {
                // Hydrology is built when either the stream flow file or the hydrological file is
                // given.
                hs = sc.buildHydrology(sd, sd.getHydrologyModel(), geography);
                context.addSubContext(hs);
                context.add(hs);
            }
        }
        
        
    }
}

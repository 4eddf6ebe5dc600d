package dk.pelnodex.tallshipsaalesund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import dk.pelnodex.tallshipsaalesund.model.ModelDesc.DescType;
import dk.pelnodex.tallshipsaalesund.model.ModelEvent;
import dk.pelnodex.tallshipsaalesund.model.ModelPoi;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DataTest extends AppTestBase {

	@Test
	public void sampleDataBecomesSortedEventsPoisAndShips() throws Exception {
		launch();

		// one model event per parsable start time: "2038-07-04 10:00" is skipped
		List<String> ids = new ArrayList<>();
		for(ModelEvent e : TSHelper.getEvents())
			ids.add(e.id);
		assertEquals(List.of("t-briefing", "t-opening", "t-crewparty-1", "t-openship", "t-crewparty-2", "t-parade", "t-concert", "t-sail"), ids);
		assertSame(TSHelper.getPoi("poi-stage"), TSHelper.getEvent("t-concert").poi);

		List<String> ships = new ArrayList<>();
		for(ModelPoi p : TSHelper.getShips())
			ships.add(p.getDesc(DescType.TITLE));
		assertEquals(List.of("Christian Radich", "Hawila", "Statsraad Lehmkuhl", "Svanen", "Sørlandet"), ships);
		assertEquals(10, TSHelper.getPois().size());

		// each text takes its type from the header of its desc type
		ModelPoi radich = TSHelper.getShip("ship-radich");
		assertEquals("Oslo", radich.getDesc(DescType.SHIP_HOME_PORT));
		assertEquals("1937", radich.getDesc(DescType.SHIP_BUILD));
		assertEquals("Concert", TSHelper.getEvent("t-concert").getDesc(DescType.TITLE_SHORT));
	}
}

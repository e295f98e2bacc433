package semaphore.stocklib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StockPriceTest {
	@Test
	public void tickTableEdges() {
		assertEquals(1, StockPrice.getStepValue(999));
		assertEquals(5, StockPrice.getStepValue(1000));
		assertEquals(10, StockPrice.getStepValue(5000));
		assertEquals(50, StockPrice.getStepValue(10000));
		assertEquals(100, StockPrice.getStepValue(50000));
		assertEquals(500, StockPrice.getStepValue(100000));
		assertEquals(500, StockPrice.getStepValue(499999));
		assertEquals(1000, StockPrice.getStepValue(500000));
	}
}
